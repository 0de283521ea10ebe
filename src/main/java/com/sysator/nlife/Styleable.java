/*
 * Holds attribute tables for custom views and embedded library widgets: each int[] lists attribute
 * resource ids in a fixed order, and each Name_attr constant is the position of one attribute
 * inside the matching array. Code that resolves attributes with these arrays, such as Android's
 * obtainStyledAttributes, gets values back in the array's order, so an index constant reads the
 * value for its attribute. The class has no methods and no state beyond these constants. Index
 * constants must stay in step with their arrays: reordering an array without renumbering its
 * constants makes every lookup read the wrong attribute.
 */
package com.sysator.nlife;

public final class Styleable {
        /**
         * Five attribute ids that the constants below address by position, so CheckBox_text at 0
         * reads the first id and CheckBox_checked at 4 reads the last.
         */
        public static final int[] CheckBox = new int[]{2130772501, 2130772502, 2130772503, 2130772504, 2130772505};
        /**
         * The indexes do not follow name order: checked is position 4 and enabled is position 3,
         * which is where their ids sit in the array.
         */
        public static final int CheckBox_checked = 4;
        public static final int CheckBox_enabled = 3;
        public static final int CheckBox_text = 0;
        public static final int CheckBox_textIsHTML = 1;
        public static final int CheckBox_twoLines = 2;
        /**
         * Seven drawer ids; orientation is at position 0 and drawerContent at position 6, so the
         * highest index is the array length minus one.
         */
        public static final int[] CustomDrawer = new int[]{2130772506, 2130772507, 2130772508, 2130772509, 2130772510, 2130772511, 2130772512};
        public static final int CustomDrawer_allowSingleTap = 3;
        public static final int CustomDrawer_animateOnClick = 4;
        public static final int CustomDrawer_bottomOffset = 1;
        public static final int CustomDrawer_drawerContent = 6;
        public static final int CustomDrawer_drawerHandle = 5;
        public static final int CustomDrawer_orientation = 0;
        public static final int CustomDrawer_topOffset = 2;
        /**
         * A one-element array, so its only valid index is 0.
         */
        public static final int[] DownloadProgressBar = new int[]{2130772513};
        public static final int DownloadProgressBar_displayStyle = 0;
        /**
         * Its first id is the same one SheetPane holds at position 0, so both panes read their
         * content attribute through one shared id.
         */
        public static final int[] DrawerPane = new int[]{2130772102, 2130772316};
        public static final int DrawerPane_content = 0;
        public static final int DrawerPane_overlayContent = 1;
        /**
         * Four grid placement attributes, with columns first (start 0, end 1) and rows after them
         * (start 2, end 3).
         */
        public static final int[] GridlerLayoutParams = new int[]{2130772514, 2130772515, 2130772516, 2130772517};
        public static final int GridlerLayoutParams_endColumn = 1;
        public static final int GridlerLayoutParams_endRow = 3;
        public static final int GridlerLayoutParams_startColumn = 0;
        public static final int GridlerLayoutParams_startRow = 2;
        /**
         * This array and the ones for ImageAndTextButton and ImageButton each hold the same single
         * id, so all three share the backgroundSelector attribute and read it at index 0.
         */
        public static final int[] ImageAndTextAndImageButton = new int[]{2130772067};
        public static final int ImageAndTextAndImageButton_backgroundSelector = 0;
        public static final int[] ImageAndTextButton = new int[]{2130772067};
        public static final int ImageAndTextButton_backgroundSelector = 0;
        public static final int[] ImageButton = new int[]{2130772067};
        public static final int ImageButton_backgroundSelector = 0;
        public static final int[] InputBox = new int[]{2130772518};
        public static final int InputBox_hint = 0;
        public static final int[] ItineraryWidget = new int[]{2130772519, 2130772520};
        public static final int ItineraryWidget_contentBackground = 1;
        public static final int ItineraryWidget_headerBackground = 0;
        public static final int[] LoadingImageView = new int[]{2130772521, 2130772522, 2130772523};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        /**
         * Sixteen map attribute ids, so valid indexes run from 0 to 15.
         */
        public static final int[] MapAttrs = new int[]{2130772524, 2130772525, 2130772526, 2130772527, 2130772528, 2130772529, 2130772530, 2130772531, 2130772532, 2130772533, 2130772534, 2130772535, 2130772536, 2130772537, 2130772538, 2130772539};
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        /**
         * uiMapToolbar takes the last position, 15, after zOrderOnTop at 14, even though its name
         * sorts earlier.
         */
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int[] RouteInfoToggleWidget = new int[]{2130772540};
        public static final int RouteInfoToggleWidget_centered = 0;
        public static final int[] RouteLaneAssistantProgressWidget = new int[]{2130772541, 2130772542};
        public static final int RouteLaneAssistantProgressWidget_barBackgroundColor = 0;
        public static final int RouteLaneAssistantProgressWidget_barFillColor = 1;
        /**
         * Nine ids: content at position 0 shares its id with DrawerPane, handle, header and
         * stickyContent follow at 1 to 3, and the margin and footer attributes fill positions 4 to
         * 8.
         */
        public static final int[] SheetPane = new int[]{2130772102, 2130772191, 2130772192, 2130772408, 2130772543, 2130772544, 2130772545, 2130772546, 2130772547};
        public static final int SheetPane_content = 0;
        public static final int SheetPane_footer = 8;
        public static final int SheetPane_footerContentMargin = 5;
        public static final int SheetPane_handle = 1;
        public static final int SheetPane_header = 2;
        public static final int SheetPane_headerBottomMargin = 4;
        public static final int SheetPane_noFooterBottomMargin = 6;
        public static final int SheetPane_noHandleBottomMargin = 7;
        public static final int SheetPane_stickyContent = 3;
        /**
         * Five text attributes; singleLine comes first at 0 and the colour state list comes last
         * at 4.
         */
        public static final int[] TextWidget = new int[]{2130772548, 2130772549, 2130772550, 2130772551, 2130772552};
        public static final int TextWidget_firstLineBold = 1;
        public static final int TextWidget_firstLineText = 2;
        public static final int TextWidget_firstLineTextColorStateList = 4;
        public static final int TextWidget_secondLineText = 3;
        public static final int TextWidget_singleLine = 0;
        public static final int[] TrafficWidget = new int[]{2130772553, 2130772554};
        public static final int TrafficWidget_collapsed = 0;
        public static final int TrafficWidget_inverted = 1;
        /**
         * The com_facebook_* arrays, for Facebook library widgets, use the same pattern of an id
         * array plus index constants as the app's own views.
         */
        public static final int[] com_facebook_friend_picker_fragment = new int[]{2130772555};
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        public static final int[] com_facebook_like_view = new int[]{2130772556, 2130772557, 2130772558, 2130772559, 2130772560};
        public static final int com_facebook_like_view_auxiliary_view_position = 3;
        public static final int com_facebook_like_view_foreground_color = 0;
        public static final int com_facebook_like_view_horizontal_alignment = 4;
        public static final int com_facebook_like_view_object_id = 1;
        public static final int com_facebook_like_view_style = 2;
        public static final int[] com_facebook_login_view = new int[]{2130772561, 2130772562, 2130772563, 2130772564};
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_fetch_user_info = 1;
        public static final int com_facebook_login_view_login_text = 2;
        public static final int com_facebook_login_view_logout_text = 3;
        /**
         * Seven picker fragment ids; done_button_background at 6 is the highest valid index.
         */
        public static final int[] com_facebook_picker_fragment = new int[]{2130772565, 2130772566, 2130772567, 2130772568, 2130772569, 2130772570, 2130772571};
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_title_text = 3;
        /**
         * Four place picker ids, running from radius_in_meters at 0 to show_search_box at 3.
         */
        public static final int[] com_facebook_place_picker_fragment = new int[]{2130772572, 2130772573, 2130772574, 2130772575};
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        public static final int[] com_facebook_profile_picture_view = new int[]{2130772576, 2130772577};
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_preset_size = 0;
}
