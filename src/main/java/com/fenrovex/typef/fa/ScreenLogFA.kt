/*
 * Lists the analytics strings the app sends: screen names, action names, action categories, and
 * the Firebase event and user-property names. AnalyticsManager reads only the value field. Screen
 * names go into screen events, and actions and categories go into action events. The last three
 * entries serve as the event names and the region property key.
 */
package com.fenrovex.typef.fa

/**
 * Only value reaches Firebase. Renaming a constant leaves reports unchanged, but editing a value
 * string changes what reports receive from then on.
 */
enum class ScreenLogFA(val value: String) {
    //screen log
    SPLASH_VIEW("SplashView"),
    EULA_VIEW("EULAView"),
    TUTORIAL_VIEW("TutorialView"),

    /**
     * Several of these screens are popups or an action sheet, yet they are logged the same way as
     * full views.
     */
    ADD_DEVICE_VIEW("AddDevicePopup"),
    CHOOSE_DEVICE_VIEW("ChooseDevicePopup"),
    ADD_DEVICE_TUTORIAL_VIEW("AddDeviceTutorialView"),
    BLE_DEVICES_VIEW("BLEDevicesActionSheet"),
    ADD_DEVICE_MANUAL_VIEW("AddDeviceManualPopup"),

    HOME_VIEW("HomeView"),
    NOTIFICATION_VIEW("NotificationView"),

    SETTINGS_VIEW("SettingsView"),
    USER_GUIDE_VIEW("UserGuideView"),
    E_SHOP_VIEW("E-ShopView"),

    ABOUT_VIEW("AboutView"),
    DEVICE_INFO_VIEW("DeviceInfoView"),
    USER_GUIDE_DETAIL_VIEW("UserGuideDetailView"),
    FAQ_VIEW("FAQView"),
    MORE_INFORMATION_VIEW("MoreInformationView"),
    LICENSE_AGREEMENT_VIEW("LicenseAgreementView"),
    PRIVACY_STATEMENT_VIEW("PrivacyStatementView"),

    /**
     * Album and SD card folder screens each come as an all-items variant and a by-time variant,
     * and each variant is logged as its own screen.
     */
    CANON_ALBUM_ALL_VIEW("CanonAlbumAll"),
    CANON_ALBUM_BY_TIME("CanonAlbumByTime"),
    SD_CARD_FOLDER_ALL_VIEW("SDCardFolderAll"),
    SD_CARD_FOLDER_BY_TIME_VIEW("SDCardFolderByTime"),
    MEDIA_VIEWER_VIEW("MediaViewerView"),
    PHOTO_EDITING_VIEW("PhotoEditingView"),
    VIDEO_EDITING_VIEW("VideoEditingView"),
    TRIM_VIDEO_VIEW("TrimVideoView"),
    PRINT_SCREEN_VIEW("PrintScreenView"),
    CAPTURE_VIEW("CaptureView"),
    RECORD_VIEW("RecordView"),

    SETTING_RESOLUTION_IMAGE_VIEW("SettingValueImagePopUp"),
    SETTING_RESOLUTION_VIDEO_VIEW("SettingValueVideoPopUp"),

    //action log
    ACTION_PRINTING_IMAGE_1_1("PrintImage1x1"),
    ACTION_PRINTING_IMAGE_2_2("PrintImage2x2"),
    ACTION_PRINTING_IMAGE_3_3("PrintImage3x3"),
    CATEGORY_PRINTING("PrintingCategory"),

    ACTION_SAVE_MEDIA_FILE("SaveMediaAction"),
    CATEGORY_SAVE_MEDIA("SaveMediaCategory"),

    ACTION_SHARE_MEDIA_SUCCESS("ShareMediaSuccessAction"),
    CATEGORY_SHARE_MEDIA("ShareMediaCategory"),

    ACTION_DELETE_MEDIA("DeleteMediaAction"),
    CATEGORY_DELETE_MEDIA("DeleteMediaCategory"),

    ACTION_DELETE_DEVICE("DeleteDeviceAction"),
    ACTION_EDIT_NAME_DEVICE("EditNameAction"),
    ACTION_RECONNECT_DEVICE("ReconnectDeviceAction"),
    ACTION_CONNECT_DEVICE("ConnectDeviceAction"),
    ACTION_ADD_DEVICE_MANUAL("AddDeviceManualAction"),
    CATEGORY_ADD_DEVICE("AddDeviceCategory"),

    /**
     * These timer actions have no category entry of their own, so the category sent with them is
     * chosen at the call site.
     */
    ACTION_CAPTURE_TIME_NORMAL("CaptureNormalAction"),
    ACTION_CAPTURE_TIME_3S("Capture3sAction"),
    ACTION_CAPTURE_TIME_5S("Capture5sAction"),
    ACTION_CAPTURE_TIME_10S("Capture10sAction"),

    /**
     * These values must stay in step with the resolution strings that FAUtils matches, but the
     * order differs. For example, the key "1568x1568 1:1" logs CaptureImage1:1_1568x1568Action.
     */
    ACTION_CAPTURE_IMAGE_1_1_1568_1568("CaptureImage1:1_1568x1568Action"),
    ACTION_SET_CAPTURE_IMAGE_1_1_2208_2208("CaptureImage1:1_2208x2208Action"),
    ACTION_SET_CAPTURE_IMAGE_1_1_3104_3104("CaptureImage1:1_3104x3104Action"),

    ACTION_CAPTURE_IMAGE_4_3_2080_1560("CaptureImage4:3_2080x1560Action"),
    ACTION_CAPTURE_IMAGE_4_3_2944_2208("CaptureImage4:3_2944x2208Action"),
    ACTION_CAPTURE_IMAGE_4_3_4160_3120("CaptureImage4:3_4160x3120Action"),

    CATEGORY_CAPTURE_CAMERA("CaptureCameraCategory"),

    /**
     * The "/" in these values is part of the action name sent to Firebase, not a separator.
     */
    ACTION_RECORD_VIDEO_720_30P("RecordVideo720/30pAction"),
    ACTION_RECORD_VIDEO_1080_30P("RecordVideo1080/30pAction"),
    ACTION_RECORD_VIDEO_1080_60P("RecordVideo1080/60pAction"),

    CATEGORY_RECORD_CAMERA("RecordCameraCategory"),

    /**
     * Unlike most earlier actions, these values carry no Action suffix, so the suffix cannot be
     * used to tell actions from screens.
     */
    ACTION_FRAME_SAVE("FrameSave"),
    ACTION_FRAME_SHARE("FrameShare"),
    ACTION_COLOR_TONE_SAVE("ColorToneSave"),
    ACTION_COLOR_TONE_SHARE("ColorToneShare"),
    ACTION_STICKER_SAVE("StickerSave"),
    ACTION_STICKER_SHARE("StickerShare"),
    ACTION_SAVE_IMAGE_EDITING("SaveImage"),
    ACTION_SHARE_IMAGE_EDITING("ShareImage"),
    ACTION_SAVE_VIDEO_EDITING("SaveVideo"),
    ACTION_SHARE_VIDEO_EDITING("ShareVideo"),
    CATEGORY_PHOTO_EDITING("PhotoEditingCategory"),
    CATEGORY_VIDEO_EDITING("VideoEditingCategory"),
    ACTION_TRIM_VIDEO("TrimVideoAction"),

    //firebase log
    FIRE_BASE_CONTENT_SCREEN("canon_screen"),
    FIRE_BASE_CONTENT_EVENT("canon_event"),
    FIRE_BASE_CONTENT_REGION("canon_region")
}
