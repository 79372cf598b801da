/*
 * Converts java.sql.Time to and from 12-hour text with an AM/PM marker, "hh:mm:ss a". FACTORY
 * creates an adapter only for exactly java.sql.Time. Both parse and format share one formatter,
 * guarded by a lock on the adapter.
 */
package app.sqltypes;

import com.google.gson.JsonSyntaxException;

import d9.i_2;
import d9.w_2;
import d9.x_2;
import k9.a_2;
import k9.b_2;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SqlTimeTypeAdapter extends w_2 {
    public static final x_2 FACTORY = new x_2() {
        @Override
        public <T> w_2<T> a(i_2 gson, j9.a_2<T> type) {
            return type.a == Time.class ? (w_2<T>) new SqlTimeTypeAdapter() : null;
        }
    };

    /**
     * Shared and not thread-safe, hence the synchronized blocks. The "a" marker text depends on
     * the default locale.
     */
    public final SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");

    public SqlTimeTypeAdapter() {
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
                Date date = format.parse(s);
                // Only the time of day comes from the text; the date fields keep the formatter's
                // defaults, and only the millisecond value survives.
                return new Time(date.getTime());
            }
        } catch (ParseException e) {
            throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path " + in.A(), e);
        }
    }

    @Override
    public void c(b_2 out, Object value) {
        Time t = (Time) value;
        if (t == null) {
            out.x();
            return;
        }
        String s;
        synchronized (this) {
            // A Time is a java.util.Date, so it formats directly, and only its hour, minute and
            // second appear.
            s = format.format(t);
        }
        out.I(s);
    }
}
