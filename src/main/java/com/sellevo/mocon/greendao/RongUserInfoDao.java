package com.sellevo.mocon.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO 的 RongUserInfo 表 "RONG_USER_INFO" 访问类
 */
public class RongUserInfoDao extends AbstractDao<RongUserInfo, Long> {

    public static final String TABLENAME = "RONG_USER_INFO";

    /** 列属性, DaoConfig 通过反射读取 */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RongId = new Property(1, String.class, "rongId", false, "RONG_ID");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property IsFollowed = new Property(4, boolean.class, "isFollowed", false, "IS_FOLLOWED");
        public final static Property IsFriend = new Property(5, boolean.class, "isFriend", false, "IS_FRIEND");
        public final static Property Other = new Property(6, String.class, "other", false, "OTHER");
    }

    public RongUserInfoDao(DaoConfig config) {
        super(config);
    }

    public RongUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"RONG_ID\" TEXT,"
                + "\"AVATAR\" TEXT,"
                + "\"NAME\" TEXT,"
                + "\"IS_FOLLOWED\" INTEGER NOT NULL ,"
                + "\"IS_FRIEND\" INTEGER NOT NULL ,"
                + "\"OTHER\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    /** 按列顺序取出实体的值 (下标 0 为 _id) */
    private static Object[] values(RongUserInfo e) {
        return new Object[]{e.getId(), e.getRongId(), e.getAvatar(), e.getName(),
                e.getIsFollowed() ? 1L : 0L, e.getIsFriend() ? 1L : 0L, e.getOther()};
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RongUserInfo entity) {
        stmt.clearBindings();
        Object[] v = values(entity);
        for (int i = 0; i < v.length; i++) {
            if (v[i] == null) {
                continue;
            }
            if (v[i] instanceof Long) {
                stmt.bindLong(i + 1, (Long) v[i]);
            } else {
                stmt.bindString(i + 1, (String) v[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RongUserInfo entity) {
        stmt.clearBindings();
        Object[] v = values(entity);
        for (int i = 0; i < v.length; i++) {
            if (v[i] == null) {
                continue;
            }
            if (v[i] instanceof Long) {
                stmt.bindLong(i + 1, (Long) v[i]);
            } else {
                stmt.bindString(i + 1, (String) v[i]);
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public RongUserInfo readEntity(Cursor cursor, int offset) {
        RongUserInfo entity = new RongUserInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RongUserInfo entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setRongId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsFollowed(cursor.getShort(offset + 4) != 0);
        entity.setIsFriend(cursor.getShort(offset + 5) != 0);
        entity.setOther(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(RongUserInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RongUserInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(RongUserInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
