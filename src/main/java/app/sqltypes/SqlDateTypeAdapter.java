/*
 * Converts java.sql.Date to and from text in the "MMM d, yyyy" pattern. FACTORY creates an adapter
 * only when the requested type is exactly java.sql.Date, not a subclass, and returns null
 * otherwise.
 */
package app.sqltypes;

import com.google.gson.JsonSyntaxException;

import d9.i_2;
import d9.w_2;
import d9.x_2;
import k9.a_2;
import k9.b_2;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlDateTypeAdapter extends w_2 {
    public static final x_2 FACTORY = new x_2() {
        @Override
        public <T> w_2<T> a(i_2 gson, j9.a_2<T> type) {
            return type.a == Date.class ? (w_2<T>) new SqlDateTypeAdapter() : null;
        }
    };

  /**
   * SimpleDateFormat is not thread-safe, so every parse and format below locks on this. Month
   * names follow the default locale.
   */
  public final SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");

  public SqlDateTypeAdapter() {
  }

  @Override
  public Object a(a_2 in) {
    if (in.U() == 9) {
      in.Q();
      return null;
    }
    String s = in.S();
    try {
      synchronized (this) {
        java.util.Date utilDate = format.parse(s);
        // Only the millisecond instant is kept; with no time in the pattern, it is midnight in the
        // default time zone.
        return new Date(utilDate.getTime());
      }
    } catch (ParseException e) {
      // The exception carries both the rejected text and the path from in.A().
      throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path " + in.A(), e);
    }
  }

  @Override
  public void c(b_2 out, Object value) {
      java.sql.Date date = (java.sql.Date) value;
      if (date == null) {
      out.x();
      return;
    }
    String s;
    synchronized (this) {
      s = format.format(date);
    }
    out.I(s);
  }
}
