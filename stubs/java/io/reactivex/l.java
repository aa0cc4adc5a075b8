// Stand-in for the short name the app's code gives RxJava 2's Observable (io.reactivex.l, as the
// shrunk build named it). It adds nothing: l.timer(...) and the other static factories are
// Observable's own, from the served rxjava.
package io.reactivex;

public abstract class l<T> extends Observable<T> {
}
