/*
 * Implements the record mapping field by field. Most properties are copied unchanged, and only the
 * resource content is converted: it is serialised from a Map to a JSON string when writing the
 * persistence object, and parsed from a string into a JSONObject when reading it back.
 */
package com.mellanix.baize.service.manage.dto;

import com.mellanix.baize.core.entity.UserAccessRecord;
import com.mellanix.baize.service.dao.po.UserAccessRecordPO;

public class DTOConvertorImpl implements DTOConvertor {

    @Override
    public UserAccessRecordPO convert2PO(UserAccessRecord userAccessRecord) {
        // A null input gives a null result instead of an empty object.
        if ( userAccessRecord == null ) {
            return null;
        }

        UserAccessRecordPO userAccessRecordPO = new UserAccessRecordPO();

        userAccessRecordPO.setId( userAccessRecord.getId() );
        userAccessRecordPO.setUserId( userAccessRecord.getUserId() );
        userAccessRecordPO.setResourceId( userAccessRecord.getResourceId() );
        userAccessRecordPO.setResourceName( userAccessRecord.getResourceName() );
        // `map2String` turns the content map into JSON text, and a null map stays null.
        userAccessRecordPO.setResourceContent(map2String(userAccessRecord.getResourceContent()));
        userAccessRecordPO.setResourceType( userAccessRecord.getResourceType() );
        userAccessRecordPO.setGmtCreate( userAccessRecord.getGmtCreate() );
        userAccessRecordPO.setCreator( userAccessRecord.getCreator() );
        userAccessRecordPO.setGmtUpdate( userAccessRecord.getGmtUpdate() );
        userAccessRecordPO.setUpdater( userAccessRecord.getUpdater() );

        return userAccessRecordPO;
    }

    @Override
    public UserAccessRecord convert(UserAccessRecordPO userAccessRecordPO) {
        // A null persistence object also maps to null.
        if ( userAccessRecordPO == null ) {
            return null;
        }

        UserAccessRecord userAccessRecord = new UserAccessRecord();

        userAccessRecord.setId( userAccessRecordPO.getId() );
        userAccessRecord.setUserId( userAccessRecordPO.getUserId() );
        userAccessRecord.setResourceId( userAccessRecordPO.getResourceId() );
        userAccessRecord.setResourceName( userAccessRecordPO.getResourceName() );
        // The stored text is parsed back with `string2Json`. A null column gives null content, and
        // non-JSON text makes fastjson throw.
        userAccessRecord.setResourceContent(string2Json(userAccessRecordPO.getResourceContent()));
        userAccessRecord.setResourceType( userAccessRecordPO.getResourceType() );
        userAccessRecord.setGmtCreate( userAccessRecordPO.getGmtCreate() );
        userAccessRecord.setCreator( userAccessRecordPO.getCreator() );
        userAccessRecord.setGmtUpdate( userAccessRecordPO.getGmtUpdate() );
        userAccessRecord.setUpdater( userAccessRecordPO.getUpdater() );

        return userAccessRecord;
    }
}
