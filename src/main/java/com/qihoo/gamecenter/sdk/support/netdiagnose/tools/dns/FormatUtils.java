package com.qihoo.gamecenter.sdk.support.netdiagnose.tools.dns;

public class FormatUtils {
  // prefixes every non-empty line with two spaces per level
  public static String indent(String text, int level) {
    StringBuilder prefix = new StringBuilder();
    for (int i = 0; i < level; ++i) {
      prefix.append("  ");
    }
    return text.replaceAll("(?m)^(?=.)", prefix.toString());
  }
}
