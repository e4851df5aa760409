// Stand-in for the platform's truncation tag helper that cuts HTML text without breaking its tags.
package com.torneno.asi.taglib;

public class TruncateTag {

  /**
   * Keeps the first maxLength visible characters (an entity counts as one), puts the ellipsis
   * where text was cut, and keeps every tag so the markup stays balanced.
   */
  public static StringBuffer truncateStrings(StringBuffer html, int maxLength, String ellipsis) {
    StringBuffer out = new StringBuffer(html.length());
    int visible = 0;
    boolean cut = false;
    int i = 0;
    while (i < html.length()) {
      char c = html.charAt(i);
      if (c == '<') {
        int end = html.indexOf(">", i);
        end = end < 0 ? html.length() - 1 : end;
        out.append(html, i, end + 1);
        i = end + 1;
        continue;
      }
      int next = i + 1;
      if (c == '&') {
        int semi = html.indexOf(";", i);
        if (semi > i && semi - i <= 10) {
          next = semi + 1;
        }
      }
      if (visible < maxLength) {
        out.append(html, i, next);
        visible++;
      } else if (!cut) {
        out.append(ellipsis);
        cut = true;
      }
      i = next;
    }
    return out;
  }
}
