/*
 * Gson type token that keeps the generic type List<HistoryRecord> available at runtime, so a JSON
 * array can be read back as that list; the constructor argument is not stored.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.history2.HistoryRecord;

import online.dalrinor.WebviewActivity;

public class RecordListTypeToken extends TypeToken<List<HistoryRecord>> {
    public RecordListTypeToken(WebviewActivity activity) {
    }
}
