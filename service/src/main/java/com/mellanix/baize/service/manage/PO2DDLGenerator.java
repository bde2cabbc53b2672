/*
 * Builds a TableDefinition from a persistence class by reflection. parse checks the class, then
 * fills the name and comment from the mybatis-flex @Table annotation, adds one ColumnDefinition
 * per instance field and the result of parseIndexes, and sets the table type. Names fall back to
 * snake_case forms of the class and field names. Column types come from an explicit @Column
 * jdbcType, or else from the field's Java type. The generator holds no state, so one instance can
 * parse any number of classes.
 */
package com.mellanix.baize.service.manage;

import com.mellanix.baize.core.entity.IsPrimaryKey;
import com.mellanix.baize.core.entity.TableType;
import com.mellanix.baize.core.jdbc.ColumnDefinition;
import com.mellanix.baize.core.jdbc.IndexDefinition;
import com.mellanix.baize.core.jdbc.TableDefinition;
import com.mybatisflex.annotation.Column;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.ibatis.type.JdbcType;

/**
 * 解析PO类生成表结构定义
 */
public class PO2DDLGenerator {

    /**
     * 解析PO类并生成DDL定义
     *
     * @param poClazz PO类
     * @return 表定义
     */
    public TableDefinition parse(Class<?> poClazz) {

        // A null class is rejected here, so the helpers below do no null checks of their own.
        if (poClazz == null) {
            throw new IllegalArgumentException("PO class cannot be null");
        }

        TableDefinition tableDefinition = new TableDefinition();

        parseTableInfo(poClazz, tableDefinition);

        List<ColumnDefinition> columns = parseColumns(poClazz);
        tableDefinition.setColumns(columns);

        List<IndexDefinition> indexes = parseIndexes(poClazz);
        tableDefinition.setIndexes(indexes);

        // Every parsed class is marked as a plain table.
        tableDefinition.setType(TableType.table);

        return tableDefinition;
    }

    private void parseTableInfo(Class<?> poClazz, TableDefinition tableDefinition) {
        Table tableAnnotation = poClazz.getAnnotation(Table.class);

        if (tableAnnotation != null) {

            String tableName = tableAnnotation.value();
            if (tableName != null && !tableName.isEmpty()) {
                tableDefinition.setName(tableName);
            } else {
                tableDefinition.setName(camelToSnake(poClazz.getSimpleName()));
            }

            // Any exception while reading the comment is swallowed, so the comment stays unset and
            // parsing goes on.
            try {
                String comment = tableAnnotation.comment();
                if (comment != null && !comment.isEmpty()) {
                    tableDefinition.setComment(comment);
                }
            } catch (Exception ignored) {
                // 读取 comment 失败时忽略
            }

        } else {

            tableDefinition.setName(camelToSnake(poClazz.getSimpleName()));

        }
    }

    /**
     * Only fields declared on this class count, so inherited fields get no column. Static and
     * transient fields are skipped. Positions start at 1.
     */
    private List<ColumnDefinition> parseColumns(Class<?> poClazz) {
        List<ColumnDefinition> columns = new ArrayList<>();

        Field[] fields = poClazz.getDeclaredFields();
        int position = 1;

        for (Field field : fields) {
            if (Modifier.isStatic(field.getModifiers()) ||
                    Modifier.isTransient(field.getModifiers())) {
                continue;
            }

            ColumnDefinition columnDef = new ColumnDefinition();

            String columnName = parseColumnName(field);
            columnDef.setName(columnName);
            columnDef.setOriginalName(columnName);


            String columnType = parseColumnType(field);
            columnDef.setType(columnType);

            // Positions are stored as strings, and skipped fields use no number: fields id, a
            // static field, then name give positions 1 and 2.
            columnDef.setPosition(String.valueOf(position++));

            Column columnAnnotation = field.getAnnotation(Column.class);

            if (columnAnnotation != null) {
                try {
                    String comment = columnAnnotation.comment();
                    if (comment != null && !comment.isEmpty()) {
                        columnDef.setComment(comment);
                    }
                } catch (Exception ignored) {
                    // 读取 comment 失败时忽略
                }

            }

            // Any @Id field, whatever its type, is marked not null, gets IsPrimaryKey(true, 1),
            // and has autoIncrement set to true in its options.
            Id idAnnotation = field.getAnnotation(Id.class);

            if (idAnnotation != null) {
                columnDef.setNotNull(true);
                columnDef.setIsKey(new IsPrimaryKey(true, 1));
                columnDef.getOptions().put("autoIncrement", "true");
            }

            columns.add(columnDef);
        }

        return columns;
    }

    private String parseColumnName(Field field) {
        Column columnAnnotation = field.getAnnotation(Column.class);

        if (columnAnnotation != null) {
            String columnName = columnAnnotation.value();
            if (columnName != null && !columnName.isEmpty()) {
                return columnName;
            }
        }

        return camelToSnake(field.getName());
    }

    private String parseColumnType(Field field) {

        Column columnAnnotation = field.getAnnotation(Column.class);

        if (columnAnnotation != null) {

            JdbcType jdbcType = columnAnnotation.jdbcType();
            if (jdbcType != JdbcType.UNDEFINED) {
                return mapJdbcTypeToSqlType(jdbcType);
            }

        }

        return mapJavaTypeToSqlType(field.getType());
    }

    private String mapJdbcTypeToSqlType(JdbcType jdbcType) {
        // The constant name is used as it is, e.g. JdbcType.VARCHAR gives "VARCHAR", with no
        // length or precision.
        return jdbcType.name();
    }

    /**
     * Types are compared by identity, with boxed and primitive forms matched together;
     * java.util.Date and java.sql.Date both map to TIMESTAMP.
     */
    private String mapJavaTypeToSqlType(Class<?> javaType) {
        if (javaType == Long.class || javaType == long.class) {
            return "BIGINT";
        } else if (javaType == Integer.class || javaType == int.class) {
            return "INTEGER";
        } else if (javaType == Short.class || javaType == short.class) {
            return "SMALLINT";
        } else if (javaType == Byte.class || javaType == byte.class) {
            return "TINYINT";
        } else if (javaType == Double.class || javaType == double.class) {
            return "DOUBLE";
        } else if (javaType == Float.class || javaType == float.class) {
            return "FLOAT";
        } else if (javaType == Boolean.class || javaType == boolean.class) {
            return "BOOLEAN";
        } else if (javaType == Date.class || javaType == java.sql.Date.class) {
            return "TIMESTAMP";
        } else if (javaType == Timestamp.class) {
            return "TIMESTAMP";
        } else if (javaType == Time.class) {
            return "TIME";
        } else if (javaType == BigDecimal.class) {
            return "DECIMAL";
        } else if (javaType == String.class) {
            return "VARCHAR";
        } else if (javaType == byte[].class) {
            return "BLOB";
        }
        // Any unlisted type, such as an enum or LocalDateTime, becomes VARCHAR.
        return "VARCHAR";
    }

    private List<IndexDefinition> parseIndexes(Class<?> poClazz) {
        return new ArrayList<>();
    }

    /**
     * Null or empty input is returned unchanged. Otherwise the first character is lowercased and
     * each later uppercase letter gets an underscore before it: UserInfoPO gives user_info,
     * HTTPLog gives h_t_t_p_log.
     */
    private String camelToSnake(String camelCase) {
        if (camelCase == null || camelCase.isEmpty()) {
            return camelCase;
        }

        // This also applies to field names, so a field fooPO maps to column foo. A name that is
        // exactly "PO" becomes empty, and charAt(0) then throws StringIndexOutOfBoundsException.
        if (camelCase.endsWith("PO")) {
            camelCase = camelCase.substring(0, camelCase.length() - 2);
        }

        StringBuilder result = new StringBuilder();
        result.append(Character.toLowerCase(camelCase.charAt(0)));

        for (int i = 1; i < camelCase.length(); i++) {
            char ch = camelCase.charAt(i);
            if (Character.isUpperCase(ch)) {
                result.append('_');
                result.append(Character.toLowerCase(ch));
            } else {
                result.append(ch);
            }
        }

        return result.toString();
    }
}
