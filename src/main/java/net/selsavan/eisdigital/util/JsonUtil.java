/*
 * Converts between Java objects and JSON text through one shared Jackson ObjectMapper, and maps
 * LinkedHashMap data into typed objects or lists. Every method catches its exceptions, logs them
 * and returns null, so a null result can mean either bad input or failed conversion. Empty input
 * strings and null maps return null before any parsing starts.
 */
package net.selsavan.eisdigital.util;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The class JsonUtil provides utility methods to convert object to json and vice-versa.
 *
 */
public class JsonUtil {

    static final String LOG_TAG = "EISDig_JsonUtil";

    /**
     * One shared mapper for all calls; Jackson mappers are thread-safe once configured.
     */
    public static final ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Writer with the default pretty printer, so objectToJson output is indented over several
     * lines.
     */
    public static final ObjectWriter ow = objectMapper.writer().withDefaultPrettyPrinter();

    /**
     * Returns Json string from supplied object.
     *
     * @param jsonObj POJO object
     * @return jsonStr
     */
    public static String objectToJson(Object jsonObj) {
        try {
            // Serialization failures are logged and give null.
            return ow.writeValueAsString(jsonObj);
        } catch (JsonProcessingException e) {
            Log.e(LOG_TAG, "Exception in converting Object to Json: " + e);
        }
        return null;
    }

    /**
     * Returns POJO object from supplied json string.
     *
     * @param jsonStr JSON string
     * @return Object
     */
    public static <T> T jsonToObject(String jsonStr, Class<T> objClass) {
        try {
            // Text that StringUtility.isEmpty reports as empty gives null without parsing.
            if (StringUtility.isEmpty(jsonStr)) {
                return null;
            }
            // The string is read as UTF-8 bytes before parsing.
            byte[] bytes = jsonStr.getBytes(StandardCharsets.UTF_8);
            return objectMapper.readValue(bytes, objClass);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception in converting Json to Object: " + e);
        }
        return null;
    }

    public static List jsonToList(String jsonStr, Class objClass) {
        try {
            if (StringUtility.isEmpty(jsonStr)) {
                return null;
            }
            byte[] bytes = jsonStr.getBytes(StandardCharsets.UTF_8);
            // Builds List<objClass>, so "[{...},{...}]" yields a list of two objClass instances
            // instead of raw maps.
            CollectionType listType = TypeFactory.defaultInstance().constructCollectionType(List.class, objClass);
            return objectMapper.readValue(bytes, listType);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception in converting Json to List: " + e);
        }
        return null;
    }

    /**
     * Converts the map's values, in order, into a list of objClass; a failure returns null.
     */
    public static List linkedHashMapToList(LinkedHashMap<String, Object> linkedMap, Class objClass) {
        List list = null;
        if (linkedMap == null) {
            return list;
        }
        try {
            CollectionType listType = TypeFactory.defaultInstance().constructCollectionType(List.class, objClass);
            list = objectMapper.convertValue(linkedMap.values(), listType);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Exception in converting LinkedHashMap to List: " + ex);
        }
        return list;
    }

    /**
     * Maps the entries onto objClass properties by key; a failed conversion is logged and gives
     * null.
     */
    public static Object linkedHashMapToObj(LinkedHashMap<String, Object> linkedMap, Class objClass) {
        if (linkedMap == null) {
            return null;
        }
        Object obj = null;
        try {
            obj = objectMapper.convertValue(linkedMap, objClass);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Exception in converting LinkedHashMap to Object: " + ex);
        }
        return obj;
    }
}
