/*
 * Checks JsonUtil's parsing: a login answer with nested module and permission lists becomes a
 * RestLoginResponseDto, empty or non-JSON text gives null instead of an exception, and a map
 * parsed without a type has its values turned into typed objects in key order.
 */
package net.selsavan.eisdigital.util;

import com.selsavan.base.hib.InstModuleApp;
import com.selsavan.mobile.dto.RestLoginResponseDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void readsALoginAnswerWithItsModulesAndPermissions() {
        // fieldTheAppDoesNotKnow has no counterpart in the DTO, yet the asserts below need a
        // non-null result, so unknown fields must not fail the whole answer.
        String json = "{\"jwtToken\":\"t1###Admin###admin\",\"role\":\"Admin\",\"loggedInInstId\":1,"
                + "\"loggedInInstCode\":\"DEMO\",\"instBranchCount\":2,\"fieldTheAppDoesNotKnow\":true,"
                + "\"instModuleApps\":[{\"instModuleAppId\":3,\"name\":\"Enquiry\",\"restAction\":\"enquiry\",\"isMenu\":true,"
                + "\"permissionApps\":[{\"permissionAppId\":9,\"instModuleAppId\":3,\"restAction\":\"addEnquiry\",\"sequence\":1}]}]}";

        RestLoginResponseDto dto = JsonUtil.jsonToObject(json, RestLoginResponseDto.class);

        assertEquals("t1###Admin###admin", dto.getJwtToken());
        assertEquals(Integer.valueOf(2), dto.getInstBranchCount());
        assertEquals("enquiry", dto.getInstModuleApps().get(0).getRestAction());
        assertEquals("addEnquiry", dto.getInstModuleApps().get(0).getPermissionApps().get(0).getRestAction());
    }

    @Test
    public void givesNullForEmptyOrBrokenAnswers() {
        assertNull(JsonUtil.jsonToObject("", RestLoginResponseDto.class));
        // A server error message handed over as if it were JSON also yields null, so callers must
        // null-check the result.
        assertNull(JsonUtil.jsonToObject("ERROR: Unable to connect server.", RestLoginResponseDto.class));
    }

    @Test
    public void turnsTheValuesOfAnUntypedMapIntoAList() {
        LinkedHashMap<String, Object> map = JsonUtil.jsonToObject(
                "{\"3\":{\"instModuleAppId\":3,\"restAction\":\"enquiry\"},\"4\":{\"instModuleAppId\":4,\"restAction\":\"lead\"}}",
                LinkedHashMap.class);

        // The values come back in the map's insertion order, so index 0 is key "3" and index 1 is
        // key "4".
        List<InstModuleApp> apps = JsonUtil.linkedHashMapToList(map, InstModuleApp.class);

        assertEquals(2, apps.size());
        assertEquals("enquiry", apps.get(0).getRestAction());
        assertEquals("lead", apps.get(1).getRestAction());
    }
}
