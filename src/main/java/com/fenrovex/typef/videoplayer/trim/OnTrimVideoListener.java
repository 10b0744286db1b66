/*
 * Callback contract carrying percent progress, completion, a result Uri and a boolean cancel
 * query.
 */
package com.fenrovex.typef.videoplayer.trim;

import android.net.Uri;

public interface OnTrimVideoListener {
    void onProgress(int percent);

    void onCompleted();

    void getResult(Uri uri);

    boolean cancelAction();
}
