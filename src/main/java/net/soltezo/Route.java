/*
 * Immutable value that pairs an Address, a Proxy and a socket address. Equality and hashing cover
 * all three fields, so two routes built from equal parts behave as the same key in hash-based
 * collections.
 */
package net.soltezo;

import java.net.InetSocketAddress;
import java.net.Proxy;

import javax.annotation.Nullable;

public final class Route {
  public final Address address;
  public final Proxy proxy;
  public final InetSocketAddress socketAddress;

  /**
   * Address and socket address are rejected when null, each with a message naming the missing
   * argument; proxy is stored without a check.
   */
  public Route(Address address, Proxy proxy, InetSocketAddress inetSocketAddress) {
    if (address == null) {
      throw new NullPointerException("address == null");
    }
    if (inetSocketAddress == null) {
      throw new NullPointerException("inetSocketAddress == null");
    }
    this.address = address;
    this.proxy = proxy;
    this.socketAddress = inetSocketAddress;
  }

  @Override public boolean equals(@Nullable Object obj) {
    if (obj instanceof Route) {
      Route other = (Route) obj;
      return other.address.equals(address)
          && other.proxy.equals(proxy)
          && other.socketAddress.equals(socketAddress);
    }
    return false;
  }

  /**
   * Folds the three field hashes in with the 17/31 scheme over the same fields equals compares, so
   * equal routes get equal hashes.
   */
  @Override public int hashCode() {
    int result = 17;
    result = 31 * result + address.hashCode();
    result = 31 * result + proxy.hashCode();
    result = 31 * result + socketAddress.hashCode();
    return result;
  }

  @Override public String toString() {
    // Shows only the socket address, so routes that differ only by address or proxy print the
    // same.
    return "Route{" + socketAddress + "}";
  }
}
