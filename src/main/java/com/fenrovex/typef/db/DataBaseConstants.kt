/*
 * Table names, column names, the database name, the schema version and effect type codes, shared
 * by the entity annotations and the DAO query strings. Renaming a value here changes both the
 * generated schema and the SQL text. The migrations in AppDataBase spell out table and column
 * names as literals, so they must stay in step with these values by hand.
 */
package com.fenrovex.typef.db

object DataBaseConstants {
    /**
     * Database table camera name
     */
    const val TABLE_CAMERA = "table_camera"

    /**
     * Table of Camera
     */
    const val COLUMN_BLE_MAC_ADDRESS_CAMERA = "bleMacAddressCamera"
    /**
     * Together with the BLE MAC and SSID columns, this column forms the unique index on the camera
     * table.
     */
    const val COLUMN_WIFI_MAC_ADDRESS_CAMERA = "wifiMacAddressCamera"
    const val COLUMN_NAME_CAMERA = "nameCamera"
    const val COLUMN_SERIAL_ID_CAMERA = "serialIdCamera"
    const val COLUMN_WIFI_SSID_CAMERA = "wifiSSID"
    const val COLUMN_NAME_BLE = "nameBLE"

    /**
     * Database table notification name
     */
    const val TABLE_NOTIFICATION = "table_notification"

    /**
     * Table of Notification
     */
    const val COLUMN_NOTIFICATION_ID = "notificationId"

    const val COLUMN_NOTIFICATION_IS_DELETED = "notificationIsDeleted"
    const val COLUMN_NOTIFICATION_TITLE = "notificationTitle"
    const val COLUMN_NOTIFICATION_CREATE_DATE = "notificationCreateDate"
    const val COLUMN_NOTIFICATION_MESSAGE = "notificationMessage"
    const val COLUMN_NOTIFICATION_IMAGE_URL = "notificationImageUrl"
    const val COLUMN_NOTIFICATION_URL = "notificationUrl"
    const val COLUMN_NOTIFICATION_IS_RECEIVED = "notificationIsReceived"
    const val COLUMN_NOTIFICATION_LANGUAGE_CODE = "notificationLanguageCode"

    const val DATABASE_NAME = "type-f-database"
    /**
     * Must be raised with each schema change. Only the 1→2 and 2→3 migrations exist, so a new
     * version with no migration wipes the data through the destructive fallback.
     */
    const val DATABASE_VERSION = 3

    //Effect type value used for frames
    const val FRAME_TYPE_VALUE = 4

    //Effect type value used for stickers
    const val STICKER_TYPE_VALUE = 2

    //Table Effect
    const val TABLE_EFFECT = "effects"
    /**
     * Must stay equal to the literal name used in MIGRATION_2_3.
     */
    const val TABLE_STICKER_CATEGORY = "stickerCategory"

    //Columns Effect
    const val COLUMN_EFFECT_ID = "effectID"
    const val COLUMN_EFFECT_TYPE = "effectType"
    const val COLUMN_EFFECT_NAME = "effectName"
    /**
     * The priority, thumbnail, version and categoryID column names are shared by the effects and
     * stickerCategory tables.
     */
    const val COLUMN_PRIORITY = "priority"
    const val COLUMN_CREATED_DATE = "createdDate"
    const val COLUMN_DOWNLOAD_URL = "downloadUrl"
    const val COLUMN_THUMBNAIL_URL = "thumbnailUrl"
    const val COLUMN_VERSION = "version"
    /**
     * Part of the effects composite primary key, and the whole primary key of stickerCategory.
     */
    const val COLUMN_CATEGORY_ID = "categoryID"
    const val COLUMN_ASPECT_RATIOS_SUPPORTED = "aspectRatiosSupported"
    const val COLUMN_SOURCE = "source"

    //Column Category
    const val COLUMN_CATEGORY_NAME = "name"
}
