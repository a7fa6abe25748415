/*
 * Static helpers over Gson that turn objects into JSON and back, with each call building a fresh
 * Gson instance.
 */
package ir.jalveno.jalveno.model.connection;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Converter {


    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    public static <T> List<T> getListFromJson(String json, Class<T> type) {
        // Builds List<T> at runtime because List.class alone loses the element type.
        Type listType = TypeToken.getParameterized(List.class, type).getType();
        return new Gson().fromJson(json, listType);
    }
}
