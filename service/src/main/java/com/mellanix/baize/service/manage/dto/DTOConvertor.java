/*
 * Maps `UserAccessRecord` to and from its persistence form through MapStruct. The default methods
 * convert the JSON-typed content to and from strings, using fastjson and returning null for null.
 */
package com.mellanix.baize.service.manage.dto;

import com.alibaba.fastjson.JSONObject;
import com.mellanix.baize.core.entity.UserAccessRecord;
import com.mellanix.baize.service.dao.po.UserAccessRecordPO;

import java.util.Map;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

@Mapper
public interface DTOConvertor {

    /**
     * `Mappers.getMapper` resolves the implementation class named after this interface with an
     * `Impl` suffix.
     */
    DTOConvertor INSTANCE = Mappers.getMapper(DTOConvertor.class);

    UserAccessRecordPO convert2PO(UserAccessRecord userAccessRecord);

    UserAccessRecord convert(UserAccessRecordPO userAccessRecordPO);

    default String json2String(JSONObject jsonObject) {
        if(jsonObject == null) return null;
        return jsonObject.toJSONString();
    }

    default JSONObject string2Json(String json) {
        if(json == null) return null;
        return JSONObject.parseObject(json);
    }

    default String map2String(Map map) {
        if(map == null) return null;
        return JSONObject.toJSONString(map);
    }

    default Map string2Map(String json) {
        if(json == null) return null;
        return JSONObject.parseObject(json);
    }


}
