package com.garmeria.cgjsb.an.resources;

public final class R {

  private R() {
  }

  public static final class integer {
    private integer() {
    }

    public static final int papAppId = 0x7f0a000d;
  }

  public static final class string {
    private string() {
    }

    public static final int papSecretKey = 0x7f0f00ab;
    public static final int sig_ad = 0x7f0f00cf;
    public static final int sig_back = 0x7f0f00d0;
    public static final int sig_close = 0x7f0f00d1;
    public static final int sig_close_ad_cancel = 0x7f0f00d2;
    public static final int sig_close_ad_message = 0x7f0f00d3;
    public static final int sig_close_ad_ok = 0x7f0f00d4;
    public static final int sig_close_ad_title = 0x7f0f00d5;
    public static final int sig_close_args = 0x7f0f00d6;
    public static final int sig_skip_ad_args = 0x7f0f00d7;
    public static final int sig_skip_args_1 = 0x7f0f00d8;
    public static final int sig_skip_args_2 = 0x7f0f00d9;
  }

  public static final class xml {
    private xml() {
    }

    public static final int anythink_bk_gdt_file_path = 0x7f120000;
    public static final int anythink_bk_sigmob_file_path = 0x7f120002;
    public static final int anythink_bk_tt_file_path = 0x7f120003;
    public static final int network_security_config = 0x7f120008;
  }
}
