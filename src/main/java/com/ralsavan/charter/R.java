package com.ralsavan.charter;

/**
 * Charter resource IDs
 */
public final class R {
	public final static class color {
		public static final int default_barBackgroundColor = 2131623988;
		public static final int default_barColor = 2131623989;
		public static final int default_chartBackgroundColor = 2131623990;
		public static final int default_chartFillColor = 2131623991;
		public static final int default_indicatorColor = 2131623992;
		public static final int default_labelColor = 2131623993;
		public static final int default_lineColor = 2131623994;
	}

	public final static class dimen {
		public static final int default_barMargin = 2131296429;
		public static final int default_indicatorSize = 2131296430;
		public static final int default_indicatorStrokeSize = 2131296431;
		public static final int default_labelSize = 2131296432;
		public static final int default_strokeSize = 2131296434;
	}

	public final static class id {
		public static final int bottom = 2131689510;
		public static final int center = 2131689511;
		public static final int circle = 2131689506;
		public static final int fill = 2131689508;
		public static final int left = 2131689513;
		public static final int right = 2131689514;
		public static final int square = 2131689507;
		public static final int stroke = 2131689509;
		public static final int top = 2131689512;
	}

	public final static class styleable {
		public static final int Charter_c_anim = 11;
		public static final int Charter_c_animDuration = 12;
		public static final int Charter_c_autoShow = 13;
		public static final int Charter_c_barBackgroundColor = 16;
		public static final int Charter_c_barColor = 15;
		public static final int Charter_c_barMargin = 17;
		public static final int Charter_c_chartFillColor = 2;
		public static final int Charter_c_fullWidth = 0;
		public static final int Charter_c_horizontalGravity = 20;
		public static final int Charter_c_indicatorColor = 7;
		public static final int Charter_c_indicatorSize = 4;
		public static final int Charter_c_indicatorStrokeSize = 5;
		public static final int Charter_c_indicatorStyle = 8;
		public static final int Charter_c_indicatorType = 6;
		public static final int Charter_c_indicatorVisible = 3;
		public static final int Charter_c_labelColor = 21;
		public static final int Charter_c_labelSize = 22;
		public static final int Charter_c_lineColor = 1;
		public static final int Charter_c_paintBarBackground = 14;
		public static final int Charter_c_smoothness = 10;
		public static final int Charter_c_stickyEdges = 18;
		public static final int Charter_c_strokeSize = 9;
		public static final int Charter_c_verticalGravity = 19;
		public static final int[] Charter = new int[]{2130772033, 2130772034, 2130772035, 2130772036, 2130772037,
				2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045,
				2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052, 2130772053,
				2130772054, 2130772055};
	}

	public final static class attr {
		public static final int c_anim = 2130772044;
		public static final int c_animDuration = 2130772045;
		public static final int c_autoShow = 2130772046;
		public static final int c_barBackgroundColor = 2130772049;
		public static final int c_barColor = 2130772048;
		public static final int c_barMargin = 2130772050;
		public static final int c_chartFillColor = 2130772035;
		public static final int c_fullWidth = 2130772033;
		public static final int c_horizontalGravity = 2130772053;
		public static final int c_indicatorColor = 2130772040;
		public static final int c_indicatorSize = 2130772037;
		public static final int c_indicatorStrokeSize = 2130772038;
		public static final int c_indicatorStyle = 2130772041;
		public static final int c_indicatorType = 2130772039;
		public static final int c_indicatorVisible = 2130772036;
		public static final int c_labelColor = 2130772054;
		public static final int c_labelSize = 2130772055;
		public static final int c_lineColor = 2130772034;
		public static final int c_paintBarBackground = 2130772047;
		public static final int c_smoothness = 2130772043;
		public static final int c_stickyEdges = 2130772051;
		public static final int c_strokeSize = 2130772042;
		public static final int c_verticalGravity = 2130772052;
	}
}
