/*
 * A generic two-value holder whose equality and hash take both fields into account and allow null
 * in either one. The private constructor means the static factory b is the only way to build one.
 * Only the first value has a getter.
 */
package com.meituan.android.walle;

// Immutable pair of two values.
final class d<A, B> {
     private final A a;
     private final B b;

     private d(A first, B second) {
         this.a = first;
         this.b = second;
     }

     @Override
     public boolean equals(Object other) {
         if (this == other) {
            return true;
        }
         if (other == null) {
            return false;
        }
         // Comparing exact classes rather than using instanceof; type arguments are erased, so
         // pairs holding equal values compare equal whatever their declared types.
         if (getClass() != other.getClass()) {
            return false;
        }
         d otherPair = (d) other;
         if (a == null) {
             if (otherPair.a != null) {
                return false;
            }
         } else if (!a.equals(otherPair.a)) {
            return false;
        }
         if (b == null) {
             if (otherPair.b != null) {
                return false;
            }
             // When both second values are null the first values have already matched, so the pair
             // is equal.
             return true;
         } else if (!b.equals(otherPair.b)) {
            return false;
        }
         return true;
     }

     @Override
     public int hashCode() {
        // Example: first hash 2, second hash 5 gives (2 + 31) * 31 + 5 = 1028; two nulls give 961.
        int hash = ((a == null ? 0 : a.hashCode()) + 31) * 31;
        return hash + (b != null ? b.hashCode() : 0);
     }

     public static <A,B> d<A, B> b(A first, B second) {
         return new d<>(first, second);
     }

     public A a() {
         return a;
     }

 }
