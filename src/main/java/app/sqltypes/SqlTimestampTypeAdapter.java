/*
 * Handles java.sql.Timestamp by passing both reading and writing to the adapter that gson supplies
 * for java.util.Date, then rewrapping what it reads as a Timestamp.
 */
package app.sqltypes;

import d9.i_2;
import d9.w_2;
import d9.x_2;
import k9.a_2;
import k9.b_2;

import java.sql.Timestamp;
import java.util.Date;

public final class SqlTimestampTypeAdapter extends w_2 {
    public static final x_2 FACTORY = new x_2() {
        @Override
        public <T> w_2<T> a(
                i_2 gson, j9.a_2<T> type) {
            if (type.a == Timestamp.class) {
                // The Date adapter is looked up once per factory call and kept for the life of
                // this adapter.
                final w_2<Date> dateTypeAdapter = gson.c(
                        new j9.a_2<>(Date.class));
                return (w_2<T>) new SqlTimestampTypeAdapter(dateTypeAdapter);
            }
            return null;
        }
    };

    public final w_2<Date> dateAdapter;

    public SqlTimestampTypeAdapter(w_2<Date> dateAdapter) {
        this.dateAdapter = dateAdapter;
    }

    @Override
    public Object a(a_2 in) {
        Date date = dateAdapter.a(in);
        // A null from the Date adapter stays null; otherwise the millisecond value is copied into
        // a new Timestamp.
        return date != null ? new Timestamp(date.getTime()) : null;
    }

    @Override
    public void c(b_2 out, Object value) {
        Timestamp timestamp = (Timestamp) value;
        // A Timestamp is a java.util.Date, so it is handed over unchanged, and null values and the
        // output format are left to the Date adapter.
        dateAdapter.c(out, timestamp);
    }
}
