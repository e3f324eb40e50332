package com.soltevia.android.activity;

public final class R {
    public static final class styleable {
        /*
         * Per-view attribute declarations for the inflated layout views.
         * Each int array defines the order of a styleable and the int values
         * are the indices into the array for each declared attribute.
         */
        public static final int[] AutoScaleFeature = {
            0x7f010014
        };
        public static final int AutoScaleFeature_uik_minTextSize = 0;
        public static final int[] Banner = {
            0x7f01000f, 0x7f010015, 0x7f010016
        };
        public static final int Banner_uik_ratio = 0;
        public static final int Banner_uik_autoScrollInterval = 1;
        public static final int Banner_uik_autoScroll = 2;
        public static final int[] BounceScrollFeature = {
            0x7f010017
        };
        public static final int BounceScrollFeature_uik_maxRatio = 0;
        public static final int[] BrickLayout = {
            0x7f010018, 0x7f010019
        };
        public static final int BrickLayout_uik_brickGap = 0;
        public static final int BrickLayout_uik_brickMaxLines = 1;
        public static final int[] BubbleImageView = {
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f
        };
        public static final int BubbleImageView_bubble_arrowTop = 0;
        public static final int BubbleImageView_bubble_arrowWidth = 1;
        public static final int BubbleImageView_bubble_arrowHeight = 2;
        public static final int BubbleImageView_bubble_arrowOffset = 3;
        public static final int BubbleImageView_bubble_angle = 4;
        public static final int BubbleImageView_bubble_arrowLocation = 5;
        public static final int[] ButtonBarContainerTheme = {
            0x7f010020, 0x7f010021
        };
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;
        public static final int[] CellAnimatorFeature = {
            0x7f010022, 0x7f010023, 0x7f010024
        };
        public static final int CellAnimatorFeature_uik_initialDelay = 0;
        public static final int CellAnimatorFeature_uik_animatorDelay = 1;
        public static final int CellAnimatorFeature_uik_animatorDuration = 2;
        public static final int[] CircleImageView = {
            0x7f010025, 0x7f010026
        };
        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_border_color = 1;
        public static final int[] ClickDrawableMaskFeature = {
            0x7f010005, 0x7f010006
        };
        public static final int ClickDrawableMaskFeature_uik_clickMaskColor = 0;
        public static final int ClickDrawableMaskFeature_uik_clickMaskEnable = 1;
        public static final int[] ClickViewMaskFeature = {
            0x7f010005, 0x7f010006
        };
        public static final int ClickViewMaskFeature_uik_clickMaskColor = 0;
        public static final int ClickViewMaskFeature_uik_clickMaskEnable = 1;
        public static final int[] CustomProgressBar = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004
        };
        public static final int CustomProgressBar_circleWidth = 0;
        public static final int CustomProgressBar_firstColor = 1;
        public static final int CustomProgressBar_proportion = 2;
        public static final int CustomProgressBar_secondColor = 3;
        public static final int CustomProgressBar_speed = 4;
        public static final int[] EaseChatExtendMenu = {
            0x7f010027
        };
        public static final int EaseChatExtendMenu_numColumns = 0;
        public static final int[] EaseChatMessageList = {
            0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b
        };
        public static final int EaseChatMessageList_msgListMyBubbleBackground = 0;
        public static final int EaseChatMessageList_msgListOtherBubbleBackground = 1;
        public static final int EaseChatMessageList_msgListShowUserAvatar = 2;
        public static final int EaseChatMessageList_msgListShowUserNick = 3;
        public static final int[] EaseTitleBar = {
            0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f
        };
        public static final int EaseTitleBar_titleBarTitle = 0;
        public static final int EaseTitleBar_titleBarLeftImage = 1;
        public static final int EaseTitleBar_titleBarRightImage = 2;
        public static final int EaseTitleBar_titleBarBackground = 3;
        public static final int[] FeatureNameSpace = {
            0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 
            0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 
            0x7f010040, 0x7f010041, 0x7f010042
        };
        public static final int FeatureNameSpace_uik_clickDrawableMaskFeature = 0;
        public static final int FeatureNameSpace_uik_ratioFeature = 1;
        public static final int FeatureNameSpace_uik_roundFeature = 2;
        public static final int FeatureNameSpace_uik_roundRectFeature = 3;
        public static final int FeatureNameSpace_uik_clickViewMaskFeature = 4;
        public static final int FeatureNameSpace_uik_binaryPageFeature = 5;
        public static final int FeatureNameSpace_uik_pinnedHeaderFeature = 6;
        public static final int FeatureNameSpace_uik_pullToRefreshFeature = 7;
        public static final int FeatureNameSpace_uik_stickyScrollFeature = 8;
        public static final int FeatureNameSpace_uik_parallaxScrollFeature = 9;
        public static final int FeatureNameSpace_uik_bounceScrollFeature = 10;
        public static final int FeatureNameSpace_uik_pencilShapeFeature = 11;
        public static final int FeatureNameSpace_uik_autoScaleFeature = 12;
        public static final int FeatureNameSpace_uik_rotateFeature = 13;
        public static final int FeatureNameSpace_uik_imagesavefeature = 14;
        public static final int FeatureNameSpace_uik_cellAnimatorFeature = 15;
        public static final int FeatureNameSpace_uik_recyclerCellAnimatorFeature = 16;
        public static final int FeatureNameSpace_uik_dragToRefreshFeature = 17;
        public static final int FeatureNameSpace_uik_imageShapeFeature = 18;
        public static final int[] GifView = {
            0x7f010043, 0x7f010044
        };
        public static final int GifView_uik_auto_play = 0;
        public static final int GifView_uik_gif_src = 1;
        public static final int[] HDEmojiconMenu = {
            0x7f010045, 0x7f010046
        };
        public static final int HDEmojiconMenu_hdBigEmojiconRows = 0;
        public static final int HDEmojiconMenu_hdEmojiconColumns = 1;
        public static final int[] ImageLoadFeature = {
            0x7f010007, 0x7f01000b, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a
        };
        public static final int ImageLoadFeature_uik_error_background = 0;
        public static final int ImageLoadFeature_uik_place_hold_background = 1;
        public static final int ImageLoadFeature_uik_fade_in = 2;
        public static final int ImageLoadFeature_uik_skip_auto_size = 3;
        public static final int ImageLoadFeature_uik_when_null_clear_img = 4;
        public static final int ImageLoadFeature_uik_place_hold_foreground = 5;
        public static final int[] ImageShapeFeature = {
            0x7f010012, 0x7f010013, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 
            0x7f01006d
        };
        public static final int ImageShapeFeature_uik_strokeColor = 0;
        public static final int ImageShapeFeature_uik_strokeWidth = 1;
        public static final int ImageShapeFeature_uik_shapeType = 2;
        public static final int ImageShapeFeature_uik_cornerRadius = 3;
        public static final int ImageShapeFeature_uik_topLeftRadius = 4;
        public static final int ImageShapeFeature_uik_bottomLeftRadius = 5;
        public static final int ImageShapeFeature_uik_topRightRadius = 6;
        public static final int ImageShapeFeature_uik_bottomRightRadius = 7;
        public static final int ImageShapeFeature_uik_strokeEnable = 8;
        public static final int[] IndicatorView = {
            0x7f010012, 0x7f010013, 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056
        };
        public static final int IndicatorView_uik_focusColor = 6;
        public static final int IndicatorView_uik_gapMargin = 3;
        public static final int IndicatorView_uik_index = 5;
        public static final int IndicatorView_uik_indicatorRadius = 2;
        public static final int IndicatorView_uik_strokeColor = 0;
        public static final int IndicatorView_uik_strokeWidth = 1;
        public static final int IndicatorView_uik_total = 4;
        public static final int IndicatorView_uik_unfocusColor = 7;
        public static final int[] ItemLayout = {
            0x7f010007, 0x7f01000b
        };
        public static final int ItemLayout_uik_error_background = 0;
        public static final int ItemLayout_uik_place_hold_background = 1;
        public static final int[] LoopViewPager = {
            0x7f01000f
        };
        public static final int LoopViewPager_uik_ratio = 0;
        public static final int[] PagerSlidingTabStrip = {
            0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 
            0x7f01005f, 0x7f010060, 0x7f010061
        };
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int[] ParallaxScrollFeature = {
            0x7f010062, 0x7f010063, 0x7f010064
        };
        public static final int ParallaxScrollFeature_uik_parallaxFactor = 0;
        public static final int ParallaxScrollFeature_uik_innerParallaxFactor = 1;
        public static final int ParallaxScrollFeature_uik_parallaxNum = 2;
        public static final int[] PathView = {
            0x7f010012, 0x7f010013, 0x7f010065
        };
        public static final int PathView_uik_strokeColor = 0;
        public static final int PathView_uik_strokeWidth = 1;
        public static final int PathView_uik_phase = 2;
        public static final int[] PencilShapeFeature = {
            0x7f01000d, 0x7f01000e, 0x7f010066
        };
        public static final int PencilShapeFeature_uik_radiusX = 0;
        public static final int PencilShapeFeature_uik_radiusY = 1;
        public static final int PencilShapeFeature_uik_topRatio = 2;
        public static final int[] RatioFeature = {
            0x7f01000a, 0x7f01000f
        };
        public static final int RatioFeature_uik_orientation = 0;
        public static final int RatioFeature_uik_ratio = 1;
        public static final int[] RotateFeature = {
            0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b
        };
        public static final int RotateFeature_uik_roundX = 0;
        public static final int RotateFeature_uik_roundY = 1;
        public static final int RotateFeature_uik_frameEnable = 2;
        public static final int RotateFeature_uik_frameColor = 3;
        public static final int RotateFeature_uik_frameWidth = 4;
        public static final int[] RoundFeature = {
            0x7f010008, 0x7f010009, 0x7f01000c, 0x7f010010, 0x7f01006c
        };
        public static final int RoundFeature_uik_fastColor = 0;
        public static final int RoundFeature_uik_fastEnable = 1;
        public static final int RoundFeature_uik_radius = 2;
        public static final int RoundFeature_uik_shadowDrawable = 3;
        public static final int RoundFeature_uik_shadowOffset = 4;
        public static final int[] RoundRectFeature = {
            0x7f010008, 0x7f010009, 0x7f01000d, 0x7f01000e, 0x7f010012, 0x7f010013, 0x7f01006d
        };
        public static final int RoundRectFeature_uik_fastColor = 0;
        public static final int RoundRectFeature_uik_fastEnable = 1;
        public static final int RoundRectFeature_uik_radiusX = 2;
        public static final int RoundRectFeature_uik_radiusY = 3;
        public static final int RoundRectFeature_uik_strokeColor = 4;
        public static final int RoundRectFeature_uik_strokeWidth = 5;
        public static final int RoundRectFeature_uik_strokeEnable = 6;
        public static final int[] StickyScrollFeature = {
            0x7f010010, 0x7f010011
        };
        public static final int StickyScrollFeature_uik_shadowDrawable = 0;
        public static final int StickyScrollFeature_uik_shadowHeight = 1;
        public static final int[] TBCircularProgress = {
            0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071, 0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075
        };
        public static final int TBCircularProgress_uik_ringColor = 0;
        public static final int TBCircularProgress_uik_ringWidth = 1;
        public static final int TBCircularProgress_uik_ringSize = 2;
        public static final int TBCircularProgress_uik_progressText = 3;
        public static final int TBCircularProgress_uik_progressTextSize = 4;
        public static final int TBCircularProgress_uik_progressTextColor = 5;
        public static final int TBCircularProgress_uik_progressAlpha = 6;
        public static final int TBCircularProgress_uik_progressBackground = 7;
        public static final int[] TBErrorView = {
            0x7f010076, 0x7f010077, 0x7f010078
        };
        public static final int TBErrorView_uik_errorIcon = 0;
        public static final int TBErrorView_uik_errorTitle = 1;
        public static final int TBErrorView_uik_errorSubTitle = 2;
        public static final int[] TBSearchView = {
            0x7f010079, 0x7f01007a, 0x7f01007b, 0x7f01007c
        };
        public static final int TBSearchView_uik_showSearchButton = 0;
        public static final int TBSearchView_uik_editable = 1;
        public static final int TBSearchView_uik_text = 2;
        public static final int TBSearchView_uik_hit = 3;
        public static final int[] TLikeButton = {
            0x7f01007d, 0x7f01007e, 0x7f01007f, 0x7f010080, 0x7f010081, 0x7f010082, 0x7f010083, 0x7f010084
        };
        public static final int TLikeButton_uik_likeColor = 0;
        public static final int TLikeButton_uik_liked = 1;
        public static final int TLikeButton_uik_likeOn = 2;
        public static final int TLikeButton_uik_likeOff = 3;
        public static final int TLikeButton_uik_likeGap = 4;
        public static final int TLikeButton_uik_likeRatio = 5;
        public static final int TLikeButton_uik_likeVerticalOffset = 6;
        public static final int TLikeButton_uik_likeOriental = 7;
        public static final int[] TMFlexibleLoadingView = {
            0x7f010085, 0x7f010086
        };
        public static final int TMFlexibleLoadingView_lv_bgColor = 0;
        public static final int TMFlexibleLoadingView_lv_type = 1;
        public static final int[] TPriceTextView = {
            0x01010098, 0x7f010087, 0x7f010088, 0x7f010089
        };
        public static final int TPriceTextView_android_textColor = 0;
        public static final int TPriceTextView_uik_price = 1;
        public static final int TPriceTextView_uik_dollar_ratio = 2;
        public static final int TPriceTextView_uik_decimal_ratio = 3;
        public static final int[] TagFlowLayout = {
            0x7f01008a, 0x7f01008b, 0x7f01008c
        };
        public static final int TagFlowLayout_auto_select_effect = 0;
        public static final int TagFlowLayout_max_select = 1;
        public static final int TagFlowLayout_gravity = 2;
        public static final int[] TagGroup = {
            0x7f01008d, 0x7f01008e, 0x7f01008f, 0x7f010090, 0x7f010091, 0x7f010092, 0x7f010093, 0x7f010094, 
            0x7f010095, 0x7f010096, 0x7f010097, 0x7f010098, 0x7f010099, 0x7f01009a, 0x7f01009b, 0x7f01009c, 
            0x7f01009d, 0x7f01009e, 0x7f01009f
        };
        public static final int TagGroup_atg_isAppendMode = 0;
        public static final int TagGroup_atg_inputHint = 1;
        public static final int TagGroup_atg_borderColor = 2;
        public static final int TagGroup_atg_textColor = 3;
        public static final int TagGroup_atg_backgroundColor = 4;
        public static final int TagGroup_atg_dashBorderColor = 5;
        public static final int TagGroup_atg_inputHintColor = 6;
        public static final int TagGroup_atg_inputTextColor = 7;
        public static final int TagGroup_atg_checkedBorderColor = 8;
        public static final int TagGroup_atg_checkedTextColor = 9;
        public static final int TagGroup_atg_checkedMarkerColor = 10;
        public static final int TagGroup_atg_checkedBackgroundColor = 11;
        public static final int TagGroup_atg_pressedBackgroundColor = 12;
        public static final int TagGroup_atg_borderStrokeWidth = 13;
        public static final int TagGroup_atg_textSize = 14;
        public static final int TagGroup_atg_horizontalSpacing = 15;
        public static final int TagGroup_atg_verticalSpacing = 16;
        public static final int TagGroup_atg_horizontalPadding = 17;
        public static final int TagGroup_atg_verticalPadding = 18;
        public static final int[] Themes = {
            0x7f0100a0
        };
        public static final int Themes_tagGroupStyle = 0;
        public static final int[] pickerview = {
            0x7f0100a1, 0x7f0100a2, 0x7f0100a3, 0x7f0100a4, 0x7f0100a5, 0x7f0100a6
        };
        public static final int pickerview_pickerview_gravity = 0;
        public static final int pickerview_pickerview_textSize = 1;
        public static final int pickerview_pickerview_textColorOut = 2;
        public static final int pickerview_pickerview_textColorCenter = 3;
        public static final int pickerview_pickerview_dividerColor = 4;
        public static final int pickerview_pickerview_lineSpacingMultiplier = 5;
    }

    /**
     * Resource identifiers for xml files.
     */
    public static final class xml {
        public static final int alarm_prefs = 0x7f050000;
        public static final int alarm_settings = 0x7f050001;
        public static final int file_paths = 0x7f050002;
    }

}
