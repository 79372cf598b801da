/*
 * Registers one FirelogEvent with FirelogLogger when constructed. The flag check and the
 * registration both run while holding the FirelogLogger class lock, so they happen as one step for
 * any other code that locks that class.
 */
package analytics.firelog;

import logging.FirelogEvent;
import logging.FirelogLogger;

public final class FirelogInitializer {

  public FirelogInitializer() {

    synchronized (FirelogLogger.class) {

      // Both required properties are always set, so this check never fails
      byte setFlags = (byte) ((byte) 1 | 2);

      if( setFlags != 3 ) {

        StringBuilder missing = new StringBuilder();

        // Each bit of setFlags stands for one property, and each clear bit adds that property's
        // name to the exception text.
        if( (setFlags & 1) == 0 )
          missing.append(" enableFirelog");

        if( (setFlags & 2) == 0 )
          missing.append(" firelogEventType");

        throw new IllegalStateException("Missing required properties:".concat(missing.toString()));

      }

      FirelogEvent event = new FirelogEvent("common", true, 1);

      FirelogLogger.register(event);

    }

  }

}
