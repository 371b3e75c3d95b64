/*
 * Four void methods: one with no argument, and one each taking a Throwable, a b, or a T.
 */
package n.a;

public interface a<T> {
    void a();

    void b(Throwable error);

    void c(b handle);

    void e(T value);
}
