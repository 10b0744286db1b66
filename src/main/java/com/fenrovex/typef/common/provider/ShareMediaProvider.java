/*
 * An empty FileProvider subclass like the edited-image one, under a different name.
 */
package com.fenrovex.typef.common.provider;

import androidx.core.content.FileProvider;

public class ShareMediaProvider extends FileProvider {

}
