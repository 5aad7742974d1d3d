/*
 * Builds a greenDAO session that owns a single DAO, for RongUserInfo records. The constructor
 * takes the shared DaoConfig for RongUserInfoDao and clones it. It gives the clone an identity
 * scope of the requested type, creates the DAO on that clone and registers the DAO for the entity
 * class.
 */
package com.sellevo.mocon.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig rongUserInfoDaoConfig;

    private final RongUserInfoDao rongUserInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope out of the shared map entry. The map must
        // hold a RongUserInfoDao entry, or get() returns null and the clone() call throws.
        rongUserInfoDaoConfig = daoConfigMap.get(RongUserInfoDao.class).clone();
        rongUserInfoDaoConfig.initIdentityScope(type);

        rongUserInfoDao = new RongUserInfoDao(rongUserInfoDaoConfig, this);

        registerDao(RongUserInfo.class, rongUserInfoDao);
    }

    public void clear() {
        // Only the cached entity identities are dropped; stored rows are left as they are.
        rongUserInfoDaoConfig.clearIdentityScope();
    }

    public RongUserInfoDao getRongUserInfoDao() {
        return rongUserInfoDao;
    }

}
