/*
 * At class load, checks once whether java.sql.Date can be loaded and publishes the result in
 * sqlAvailable. When the check succeeds, it fills the five factory fields. When it fails, all five
 * are null, so callers should check sqlAvailable before using any of them.
 */
package app.sqltypes;

import d9.x_2;

public final class SqlTypeAdapters {
  public static final boolean sqlAvailable;
  public static g9.d_2.a_2 sqlDateFactory;
  public static g9.d_2.a_2 sqlTimestampFactory;
  public static x_2 dateTypeFactory;
  public static x_2 timeTypeFactory;
  public static x_2 timestampTypeFactory;

  static {
    boolean sqlTypesSupported;
    try {
      // Loading by name lets a runtime without java.sql land in the catch instead of failing the
      // class.
      Class.forName("java.sql.Date");
      sqlTypesSupported = true;
    } catch (ClassNotFoundException e) {
      sqlTypesSupported = false;
    }
    sqlAvailable = sqlTypesSupported;

    if (sqlTypesSupported) {
      // Each a_2 subclass turns a java.util.Date into its SQL type, keeping only the millisecond
      // value.
      sqlDateFactory = new g9.d_2.a_2(java.sql.Date.class) {
        public java.util.Date a(java.util.Date date) {
                return new java.sql.Date(date.getTime());
        }
      };

      sqlTimestampFactory = new g9.d_2.a_2(java.sql.Timestamp.class) {
        public java.util.Date a(java.util.Date date) {
                return new java.sql.Timestamp(date.getTime());
        }
      };

      dateTypeFactory = SqlDateTypeAdapter.FACTORY;
      timeTypeFactory = SqlTimeTypeAdapter.FACTORY;
      timestampTypeFactory = SqlTimestampTypeAdapter.FACTORY;
    } else {
      sqlDateFactory = null;
      sqlTimestampFactory = null;
      dateTypeFactory = null;
      timeTypeFactory = null;
      timestampTypeFactory = null;
    }
  }
}
