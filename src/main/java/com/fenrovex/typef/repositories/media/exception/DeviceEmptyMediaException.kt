package com.fenrovex.typef.repositories.media.exception

/**
 * Class xử lý khi Media Files Not Found
 */
class DeviceEmptyMediaException : Exception()
