/*
 * Maps each public field, inherited ones too, to the same-named JSON member by reflection. A new
 * public field on a subclass therefore joins requests and answers with no other change.
 */
package com.peltemex.sdk.model;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据模型: 公有字段按字段名读写 JSON; 请求中以 getKey() 为键放入 toJson(), 应答中由 parseJson() 读回
 */
public abstract class BaseModel {

    public abstract String getKey();

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        try {
            for (Field field : getClass().getFields()) {
                // A null field value is left out, since JSONObject.put with null removes the key.
                json.put(field.getName(), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new JSONException(e.getMessage());
        }
        return json;
    }

    public void parseJson(JSONObject json) throws JSONException {
        try {
            for (Field field : getClass().getFields()) {
                if (json.has(field.getName())) {
                    // The value is set as is, so a type mismatch such as a string for an int field
                    // throws and becomes JSONException. JSON members with no matching field are
                    // ignored.
                    field.set(this, json.get(field.getName()));
                }
            }
        } catch (Exception e) {
            throw new JSONException(e.toString());
        }
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
