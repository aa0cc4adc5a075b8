/*
 * Keeps the JwtCallback passed at construction; the callback interface declares no methods.
 */
package com.google.android.gms.cast.tv.jwt;

public class JwtHolder {
  private final JwtCallback callback;

  public JwtHolder(JwtCallback callback) {
    this.callback = callback;
  }

  public interface JwtCallback {}
}
