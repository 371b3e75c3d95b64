// Stand-in for the screen recorder library (not served by any registry): the recorder's listener.
package g.c.a;

public interface f_2 {
    void showRecordError(int code, String error);

    void saveRecord();
}
