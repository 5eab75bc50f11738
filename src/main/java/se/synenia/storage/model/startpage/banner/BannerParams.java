package se.synenia.storage.model.startpage.banner;

import java.util.List;
import se.synenia.storage.model.startpage.BannerImage;

/**
 * The stored parameters of a banner part: its images and its target.
 */
public class BannerParams {
    public List<BannerImage> images;
    public BannerTarget target;
}
