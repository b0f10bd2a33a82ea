package renrovo.common;

public final class R {

    public R() {
    }

    public static final class attr {

        public static final int customStyles = 2130771994;
        public static final int orientation = 2130772223;
        public static final int rowCount = 2130772224;
        public static final int columnCount = 2130772225;
        public static final int useDefaultMargins = 2130772226;
        public static final int alignmentMode = 2130772227;
        public static final int rowOrderPreserved = 2130772228;
        public static final int columnOrderPreserved = 2130772229;
        public static final int layout_row = 2130772230;
        public static final int layout_rowSpan = 2130772231;
        public static final int layout_rowWeight = 2130772232;
        public static final int layout_column = 2130772233;
        public static final int layout_columnSpan = 2130772234;
        public static final int layout_columnWeight = 2130772235;
        public static final int layout_gravity = 2130772236;
    }

    public static final class dimen {

        public static final int default_gap = 2131362385;
    }
  
    public static final class id {

        public static final int style1 = 2131755019;

        public static final int style2 = 2131755020;

        public static final int style3 = 2131755021;

        public static final int style4 = 2131755022;

        public static final int style5 = 2131755023;

        public static final int bottom = 2131755025;

        public static final int left = 2131755026;

        public static final int right = 2131755027;

        public static final int top = 2131755028;

        public static final int center = 2131755047;

        public static final int center_horizontal = 2131755048;

        public static final int center_vertical = 2131755049;

        public static final int clip_horizontal = 2131755050;

        public static final int clip_vertical = 2131755051;

        public static final int end = 2131755052;

        public static final int fill = 2131755053;

        public static final int fill_horizontal = 2131755054;

        public static final int fill_vertical = 2131755055;

        public static final int start = 2131755056;

        public static final int horizontal = 2131755057;

        public static final int vertical = 2131755058;

        public static final int alignBounds = 2131755059;

        public static final int alignMargins = 2131755060;
    }

    public static final class raw {

        public static final int empty = 2131230724;
    }


    public static final class styleable {

        public static final int[] BindableTextView = new int[]{
                2130771994
        };
        public static final int BindableTextView_customStyles = 0;

        public static final int[] GridLayout = new int[]{
                2130772223, 2130772224, 2130772225, 2130772226, 2130772227,
                2130772228, 2130772229
        };

        public static final int GridLayout_orientation = 0;
        public static final int GridLayout_rowCount = 1;
        public static final int GridLayout_columnCount = 2;
        public static final int GridLayout_useDefaultMargins = 3;
        public static final int GridLayout_alignmentMode = 4;
        public static final int GridLayout_rowOrderPreserved = 5;
        public static final int GridLayout_columnOrderPreserved = 6;

        public static final int[] GridLayout_Layout = new int[]{
                0x010100f4, 0x010100f5, 0x010100f6, 0x010100f7, 0x010100f8, 0x010100f9, 0x010100fa,
                2130772230, 2130772231, 2130772232, 2130772233, 2130772234, 2130772235, 2130772236
        };

        public static final int GridLayout_Layout_android_layout_width = 0;
        public static final int GridLayout_Layout_android_layout_height = 1;
        public static final int GridLayout_Layout_android_layout_margin = 2;
        public static final int GridLayout_Layout_android_layout_marginLeft = 3;
        public static final int GridLayout_Layout_android_layout_marginTop = 4;
        public static final int GridLayout_Layout_android_layout_marginRight = 5;
        public static final int GridLayout_Layout_android_layout_marginBottom = 6;
        public static final int GridLayout_Layout_layout_row = 7;
        public static final int GridLayout_Layout_layout_rowSpan = 8;
        public static final int GridLayout_Layout_layout_rowWeight = 9;
        public static final int GridLayout_Layout_layout_column = 10;
        public static final int GridLayout_Layout_layout_columnSpan = 11;
        public static final int GridLayout_Layout_layout_columnWeight = 12;
        public static final int GridLayout_Layout_layout_gravity = 13;
    }
}
