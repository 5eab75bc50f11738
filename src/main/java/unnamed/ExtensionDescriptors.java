/*
 * Builds protobuf-lite extension descriptors once, at class initialization. They are one int32
 * singular extension on the root message, repeated ItemProto lists on the issue, page, section,
 * category, menu, bookmark, note and highlight messages, and a singular info value on category.
 * All are built in a static block in declaration order and never reassigned. Field number 150 is
 * reused across different extended types, which protobuf allows because extension numbers need to
 * be unique only within one extended message.
 */
package unnamed;

import java.util.List;

public final class ExtensionDescriptors {
    /**
     * Singular int32 extension, field 151, defaulting to 0; no message prototype is passed because
     * the value is a scalar.
     */
    public static final LiteMessage.Extension<RootProto, Integer> intExtension =
            LiteMessage.newSingularExtension(RootProto.DEFAULT_INSTANCE, 0, null, 151, WireFieldType.INT32, Integer.class);
    /**
     * Each repeated extension holds ItemProto messages; an unset one reads as an empty list.
     */
    public static final LiteMessage.Extension<IssueProto, List<ItemProto>> issueList;
    public static final LiteMessage.Extension<PageProto, List<ItemProto>> pageList;
    public static final LiteMessage.Extension<SectionProto, List<ItemProto>> sectionList;
    public static final LiteMessage.Extension<CategoryProto, List<ItemProto>> categoryList;
    public static final LiteMessage.Extension<CategoryProto, List<ItemProto>> categoryTagList;
    public static final LiteMessage.Extension<CategoryProto, List<ItemProto>> categoryIdList;
    public static final LiteMessage.Extension<CategoryProto, ItemProto.Info.Value> categoryInfo;
    public static final LiteMessage.Extension<MenuProto, List<ItemProto>> menuList;
    public static final LiteMessage.Extension<BookmarkProto, List<ItemProto>> bookmarkList;
    public static final LiteMessage.Extension<NoteProto, List<ItemProto>> noteList;
    public static final LiteMessage.Extension<HighlightProto, List<ItemProto>> highlightList;

    static {
        // The shared default instances and the MESSAGE wire type are read once into locals and
        // reused by every extension built below.
        IssueProto issueDefault = IssueProto.DEFAULT_INSTANCE;
        ItemProto itemDefault = ItemProto.DEFAULT_INSTANCE;
        WireFieldType messageType = WireFieldType.MESSAGE;
        issueList =
                LiteMessage.newRepeatedExtension(issueDefault, itemDefault, 150, messageType,
                        ItemProto.class);
        pageList =
                LiteMessage.newRepeatedExtension(PageProto.DEFAULT_INSTANCE, itemDefault, 150, messageType, ItemProto.class);
        sectionList =
                LiteMessage.newRepeatedExtension(SectionProto.DEFAULT_INSTANCE, itemDefault, 150, messageType,
                        ItemProto.class);
        CategoryProto categoryDefault = CategoryProto.DEFAULT_INSTANCE;
        // Category carries four extensions with distinct numbers: 150, 152 and 153 as item lists
        // and 151 as a single info value. Reusing a number on this one message would make two
        // extensions clash.
        categoryList =
                LiteMessage.newRepeatedExtension(categoryDefault, itemDefault, 150, messageType,
                        ItemProto.class);
        categoryTagList =
                LiteMessage.newRepeatedExtension(categoryDefault, itemDefault, 152, messageType,
                        ItemProto.class);
        categoryIdList =
                LiteMessage.newRepeatedExtension(categoryDefault, itemDefault, 153, messageType,
                        ItemProto.class);
        ItemProto.Info.Value valueDefault = ItemProto.Info.Value.DEFAULT_INSTANCE;
        // Singular message extension whose default value and message prototype are both the info
        // value's default instance, so an unset field reads as that default.
        categoryInfo =
                LiteMessage.newSingularExtension(categoryDefault, valueDefault, valueDefault, 151, messageType,
                        ItemProto.Info.Value.class);
        menuList =
                LiteMessage.newRepeatedExtension(MenuProto.DEFAULT_INSTANCE, itemDefault, 150, messageType,
                        ItemProto.class);
        bookmarkList =
                LiteMessage.newRepeatedExtension(BookmarkProto.DEFAULT_INSTANCE, itemDefault, 150, messageType,
                        ItemProto.class);
        noteList =
                LiteMessage.newRepeatedExtension(NoteProto.DEFAULT_INSTANCE, itemDefault, 150, messageType,
                        ItemProto.class);
        highlightList =
                LiteMessage.newRepeatedExtension(HighlightProto.DEFAULT_INSTANCE, itemDefault, 150, messageType,
                        ItemProto.class);
    }
}
