/*
 * Handles map entries in one of two ways, chosen by kind. Kind 0 prints each entry as an indented
 * "key : value" line to a PrintWriter. Any other kind copies it into a HashMap, where a key or
 * value that is not a String throws ClassCastException.
 */
package app.fingerprint.report;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.function.BiConsumer;

public final class DumpEntryConsumer implements BiConsumer {
   public final int kind;
   public final Object target;

   public DumpEntryConsumer(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   public final void accept(Object key, Object value) {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
      case 0:
         ((PrintWriter)target).println("    " + key + " : " + value);
         return;
      default:
         ((HashMap)target).put((String)key, (String)value);
         return;
      }
   }
}
