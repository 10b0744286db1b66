/*
 * Parses a raw start session reply into StartSessionResponseEntity with a new Gson instance and
 * its type token; malformed JSON makes Gson throw.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.StartSessionResponseEntity
import com.google.gson.Gson

internal object ParseStartSessionResponse : (String) -> StartSessionResponseEntity {
  override fun invoke(response: String): StartSessionResponseEntity {
    return Gson().fromJson(response, StartSessionResponseTypeToken().type)
  }
}
