package me.dm7.barcodescanner.core;

public final class R {
    public static final class color {
        public static final int viewfinder_border = 2131099947;
        public static final int viewfinder_laser = 2131099948;
        public static final int viewfinder_mask = 2131099949;

        private color() {
        }
    }

    public static final class id {
        public static final int camera_preview = 2131296510;
        public static final int view_finder_view = 2131297510;

        private id() {
        }
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131361814;
        public static final int viewfinder_border_width = 2131361815;

        private integer() {
        }
    }

    public static final class layout {
        public static final int merge_camera_preview_view_finder = 2131493085;

        private layout() {
        }
    }

    public static final class styleable {
        public static final int[] BarcodeScannerView = { 2130775808, 2130775809, 2130775810, 2130775811, 2130775812, 2130775813, 2130775814, 2130775815, 2130775816, 2130775817, 2130775818, 2130775819 };
        public static final int BarcodeScannerView_shouldScaleToFill = 0;
        public static final int BarcodeScannerView_laserEnabled = 1;
        public static final int BarcodeScannerView_laserColor = 2;
        public static final int BarcodeScannerView_borderColor = 3;
        public static final int BarcodeScannerView_maskColor = 4;
        public static final int BarcodeScannerView_borderWidth = 5;
        public static final int BarcodeScannerView_borderLength = 6;
        public static final int BarcodeScannerView_roundedCorner = 7;
        public static final int BarcodeScannerView_cornerRadius = 8;
        public static final int BarcodeScannerView_squaredFinder = 9;
        public static final int BarcodeScannerView_borderAlpha = 10;
        public static final int BarcodeScannerView_finderOffset = 11;

        private styleable() {
        }
    }

    private R() {
    }
}
