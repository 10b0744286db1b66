/*
 * Trust manager handed to the TLS sockets of the camera's command and data channels; it keeps no
 * certificate store of its own and checks neither side's chain.
 */
package com.fenrovex.typef.repositories.cameradevice

import android.annotation.SuppressLint
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/**
 * Trusts the camera's own certificate on its access point: the TLS sockets of the command and
 * data channels accept whatever chain the camera presents.
 */
@SuppressLint("CustomX509TrustManager", "TrustAllX509TrustManager")
internal class SecureSocketTrustManager : X509TrustManager {
  override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
  }

  override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
  }

  /**
   * Empty array: the manager names no certificate authority.
   */
  override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
}
