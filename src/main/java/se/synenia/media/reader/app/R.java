package se.synenia.media.reader.app;

public final class R {
  private R() {}

  public static final class color {
    public static final int black=0x7f060023;
    public static final int purple_200=0x7f060104;
    public static final int purple_500=0x7f060105;
    public static final int purple_700=0x7f060106;
    public static final int splash_screen_background_color=0x7f060118;
    public static final int teal_200=0x7f060121;
    public static final int teal_700=0x7f060122;
    public static final int white=0x7f06012a;

    private color() {}
  }

  public static final class drawable {
    public static final int ic_launcher=0x7f0800b8;
    public static final int ic_launcher_background=0x7f0800b9;
    public static final int ic_launcher_foreground=0x7f0800ba;
    public static final int ic_notification=0x7f0800c0;
    public static final int logo_splash=0x7f0800f4;

    private drawable() {}
  }

  public static final class mipmap {
    public static final int ic_launcher=0x7f100000;
    public static final int ic_launcher_round=0x7f100001;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name=0x7f130043;
    public static final int app_title=0x7f130044;
    public static final int com_crashlytics_android_build_id=0x7f13006c;
    public static final int default_web_client_id=0x7f130088;
    public static final int gcm_defaultSenderId=0x7f1300c3;
    public static final int google_api_key=0x7f1300c4;
    public static final int google_app_id=0x7f1300c5;
    public static final int google_crash_reporting_api_key=0x7f1300c6;
    public static final int google_storage_bucket=0x7f1300c7;
    public static final int project_id=0x7f130156;

    private string() {}
  }

  public static final class style {
    public static final int Theme_PrenlyReader=0x7f14020b;

    private style() {}
  }
}
