/*
 * Persists per-user directories in DirMapper and presents them as CatalogNode objects of type
 * "dir". Directories are grouped by a type string; the data source tree reads those of type
 * "datasourceTree". saveDir creates a directory when the node has no id, generating a UUID and
 * writing it back into the node, and otherwise overwrites an existing row, which must exist.
 */
package com.mellanix.baize.service.manage.impl;

import com.mellanix.baize.common.util.AssertUtils;
import com.mellanix.baize.common.util.IdUtils;
import com.mellanix.baize.core.config4ui.CatalogConstants;
import com.mellanix.baize.core.config4ui.CatalogNode;
import com.mellanix.baize.service.dao.mapper.DirMapper;
import com.mellanix.baize.service.dao.po.DirPO;
import com.mellanix.baize.service.manage.DirService;
import com.mybatisflex.core.query.QueryWrapper;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DirServiceImpl implements DirService {

    @Resource
    private DirMapper dirMapper;

    @Override
    public List<CatalogNode> listDirCatalog(Long userId, String type) {
        QueryWrapper queryWrapper=new QueryWrapper();
        // Both user and directory type must match, so each user's trees are kept apart by type.
        queryWrapper.eq("user_id",userId)
                .eq("type",type);
        List<DirPO> dirPOS=dirMapper.selectListByQuery(queryWrapper);
        return dirPOS.stream().map(this::convert2CatalogNode).collect(Collectors.toList());
    }

    private CatalogNode convert2CatalogNode(DirPO dirPO) {
        CatalogNode catalogNode=new CatalogNode();
        catalogNode.setId(dirPO.getId());
        catalogNode.setName(dirPO.getName());
        catalogNode.setType("dir");
        catalogNode.setIcon(CatalogConstants.CatalogIcon.DIR.getIcon());
        catalogNode.setSortNo(dirPO.getSortNo());
        catalogNode.setParentId(dirPO.getParentId());
        catalogNode.setOpenable(true);
        // Directories are returned openable and already opened, unlike data source nodes, which
        // start closed.
        catalogNode.setOpened(true);
        return catalogNode;
    }

    @Override
    public void saveDir(Long userId, String type, CatalogNode catalogNode) {
        if (Objects.isNull(catalogNode.getId())) {
            DirPO dirPO=new DirPO();
            dirPO.setUserId(userId);
            dirPO.setName(catalogNode.getName());
            dirPO.setParentId(catalogNode.getParentId());
            dirPO.setSortNo(catalogNode.getSortNo());
            dirPO.setType(type);

            // The id is generated here before the insert rather than by the database.
            dirPO.setId(IdUtils.generateUuid());
            dirMapper.insert(dirPO);
            // The new id is written into the caller's node so it can be used right after the call.
            catalogNode.setId(String.valueOf(dirPO.getId()));
        } else {
            DirPO update= dirMapper.selectOneById(catalogNode.getId());
            // Updating an id with no row throws through AssertUtils instead of inserting.
            AssertUtils.notNull(update, "dir is not exist");
            update.setId(catalogNode.getId());
            update.setName(catalogNode.getName());
            update.setParentId(catalogNode.getParentId());
            update.setSortNo(catalogNode.getSortNo());
            update.setUserId(userId);
            update.setType(type);
            // The false flag makes null fields count too, so a null parentId or sortNo overwrites
            // the stored value; a null parentId makes the directory a root.
            dirMapper.update(update,false);
        }
    }

    @Override
    public List<CatalogNode> listSubDir(Long userId, String dirId) {
        QueryWrapper queryWrapper=new QueryWrapper();
        // Matches only direct children of dirId and does not filter on directory type.
        queryWrapper.eq("user_id",userId)
                .eq("parent_id",dirId);
        List<DirPO> subDirs=dirMapper.selectListByQuery(queryWrapper);
        return subDirs.stream().map(this::convert2CatalogNode).collect(Collectors.toList());
    }

    @Override
    public void deleteDir(String id) {
        // Removes this row alone; directories or data sources under it are left for the caller to
        // handle, as deleteDatasourceDir does.
        dirMapper.deleteById(id);
    }
}
