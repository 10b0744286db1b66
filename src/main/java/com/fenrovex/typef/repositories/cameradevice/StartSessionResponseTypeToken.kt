/*
 * Gson type token for parsing start session replies into StartSessionResponseEntity.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.StartSessionResponseEntity
import com.google.gson.reflect.TypeToken

class StartSessionResponseTypeToken : TypeToken<StartSessionResponseEntity>()
