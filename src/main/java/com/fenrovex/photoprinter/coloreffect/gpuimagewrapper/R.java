package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper;

public final class R {

    public static final class string {

        public static final int app_name = 2131886173;

        private string() {
        }
    }

    private R() {
    }
}
