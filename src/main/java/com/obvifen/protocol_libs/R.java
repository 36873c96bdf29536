package com.obvifen.protocol_libs;

public final class R {

	private R() {

	}

	public static final class drawable {

		private drawable() {}

		public static final int qd_common_back_bg            = 0x7f050089;
		public static final int qd_common_protocol_agree_btn_bg = 0x7f05008a;
		public static final int qd_common_protocol_cancel_btn_bg = 0x7f05008b;
		public static final int qd_common_protocol_dialog_l_bg = 0x7f05008c;
		public static final int qd_common_protocol_dialog_p_bg = 0x7f05008d;
	}

	public static final class id {

		private id() {}

		public static final int obvifen_common_protocol_agree_btn       = 0x7f06017b;
		public static final int obvifen_common_protocol_back_ly         = 0x7f06017c;
		public static final int obvifen_common_protocol_cancel_btn      = 0x7f06017d;
		public static final int obvifen_common_protocol_content_bar     = 0x7f06017e;
		public static final int obvifen_common_protocol_content_ly      = 0x7f06017f;
		public static final int obvifen_common_protocol_content_web     = 0x7f060180;
	}

	public static final class layout {

		private layout() {}

		public static final int qd_common_protocol_dialog               = 0x7f08007e;
	}
}
