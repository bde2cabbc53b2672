/*
 * Copies bean properties from one object to another by pairing the source's getters with the
 * target's setters through reflection. `copy` builds one `BeanCopier` per pair of runtime classes,
 * keeps it in a concurrent cache, and reuses it on later calls. The copier calls each paired
 * getter and skips null values. It passes the value straight to the setter when the types are
 * assignable, and otherwise runs it through a String/JSON convertor from the factory.
 * `copyProperties` creates the target with its public no-argument constructor before copying, and
 * `copyListProperties` does that for each element of a list.
 */
package com.mellanix.baize.service.manage.dto;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mellanix.baize.common.entity.Pair;
import com.mellanix.baize.common.util.CollectionUtils;
import com.mellanix.baize.common.util.TypeConvertor;
import com.mellanix.baize.common.util.TypeConvertorFactory;
import com.google.common.collect.Lists;
import lombok.Data;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;

public class BeanUtils {

    /**
     * Holds one copier per source/target class-name key. `computeIfAbsent` builds a copier only on
     * the first call for a key, and nothing in this class ever removes an entry.
     */
    private static final ConcurrentHashMap<String, BeanCopier> BEAN_COPIER_MAP_CACHE = new ConcurrentHashMap<>();

    /**
     * Each convertor maps null to null and otherwise parses or serialises with fastjson.
     */
    private static TypeConvertor<String, JSONObject> string2Json = obj -> {
        if(obj == null) return null;
        return JSONObject.parseObject(obj);
    };

    private static TypeConvertor<JSONObject, String> json2String = obj -> {
        if(obj == null) return null;
        return obj.toJSONString();
    };

    private static TypeConvertor<String, JSONArray> string2JsonArray = obj -> {
        if(obj == null) return null;
        return JSONObject.parseArray(obj);
    };

    private static TypeConvertor<JSONArray, String> jsonArray2String = obj -> {
        if(obj == null) return null;
        return obj.toJSONString();
    };

    private static TypeConvertor<String, Map> string2Map = obj -> {
        if(obj == null) return null;
        return JSONObject.parseObject(obj);
    };

    private static TypeConvertor<Map, String> map2String = obj -> {
        if(obj == null) return null;
        return JSONObject.toJSONString(obj);
    };

    /**
     * The factory is looked up by the getter's return type and the setter's parameter type. Only
     * String to and from Map, JSONObject and JSONArray are registered.
     */
    private static TypeConvertorFactory typeConvertorFactory =
            TypeConvertorFactory.newBuilder()
            .addConvertor(String.class, Map.class, string2Map)
            .addConvertor(Map.class, String.class, map2String)
            .addConvertor(String.class, JSONObject.class, string2Json)
            .addConvertor(JSONObject.class, String.class, json2String)
            .addConvertor(String.class, JSONArray.class, string2JsonArray)
            .addConvertor(JSONArray.class, String.class, jsonArray2String)
            .build();

    @Data
    public static class BeanCopier {

        private Class sourceClass;
        private Class targetClass;
        private List<Pair<Method, Method>> methodPairs;

        /**
         * Scans only `getDeclaredMethods` of both classes, so inherited getters and setters are
         * never paired. Names are matched exactly after the prefix: `getUserId` gives "UserId" and
         * pairs with `setUserId`, and `isActive` gives "Active" and pairs with `setActive`. A
         * getter with no matching setter is dropped, and each overload of a matching setter gets
         * its own pair.
         */
        public BeanCopier(Class sourceClass, Class targetClass) {
            this.sourceClass = sourceClass;
            this.targetClass = targetClass;
            this.methodPairs = new ArrayList<>();
            var sourceMethods = this.sourceClass.getDeclaredMethods();
            var targetMethods = this.targetClass.getDeclaredMethods();
            // pair each getX/isX of the source with a setX of the target
            for(var sourceMethod : sourceMethods) {
                String propName = null;
                if(sourceMethod.getName().startsWith("get")) {
                    propName = sourceMethod.getName().substring(3);
                } else if(sourceMethod.getName().startsWith("is")) {
                    propName = sourceMethod.getName().substring(2);
                }
                // Only methods that take no arguments count as getters.
                if(propName != null && sourceMethod.getParameterCount() == 0) {
                    for(Method targetMethod : targetMethods) {
                        if(targetMethod.getName().startsWith("set")) {
                            var targetName = targetMethod.getName().substring(3);
                            if(Objects.equals(propName, targetName)) {
                                // Only setters with parameters are kept, because `copy` passes the
                                // value as the first argument.
                                if(targetMethod.getParameterCount() > 0) {
                                    methodPairs.add(Pair.of(sourceMethod, targetMethod));
                                }
                            }
                        }
                    }
                }
            }
        }

        public static BeanCopier create(Class<?> sourceClass, Class<?> targetClass) {
            return new BeanCopier(sourceClass, targetClass);
        }

        /**
         * Null values are skipped, so the target keeps whatever that property already held.
         */
        public void copy(Object source, Object target) {
            for(Pair<Method, Method> methodPair : methodPairs) {
                try {
                    var sourceM = methodPair.getLeft();
                    var targetM = methodPair.getRight();
                    var returnType = sourceM.getReturnType();
                    var parameterType = targetM.getParameterTypes()[0];
                    var value = methodPair.getLeft().invoke(source);
                    if(value == null) {
                        continue;
                    }
                    // Spring's `isAssignable` also accepts primitive/wrapper pairs. For example,
                    // an `Integer` getter feeding an `int` setter is invoked directly without a
                    // convertor.
                    if(ClassUtils.isAssignable(parameterType, returnType)) {
                        methodPair.getRight().invoke(target, value);
                    } else {
                        // types differ: fall back to a registered convertor; without one the property
                        // is left for the caller to set
                        TypeConvertor<Object, Object> convertor = BeanUtils.typeConvertorFactory.getConvertor(returnType, parameterType);
                        if(convertor != null) {
                            var targetValue = convertor.convert(value);
                            methodPair.getRight().invoke(target, targetValue);
                        }
                    }

                } catch (ReflectiveOperationException e) {
                    // Pairs that ran before the failure stay applied on the target, and the
                    // exception names the failing getter.
                    throw new IllegalStateException("copy " + methodPair.getLeft().getName() + " failed", e);
                }
            }
        }

    }

    /**
     * The key joins the two fully qualified class names.
     */
    private static String genKey( Class<?> srcClazz,  Class<?> tgtClazz ) {
        return srcClazz.getName() + tgtClazz.getName();
    }

    /**
     * `Assert.notNull` throws `IllegalArgumentException` on a null argument. The key uses runtime
     * classes, so a subclass instance gets its own copier.
     */
    public static void copy(Object source, Object target) {
        Assert.notNull(source, "source is null");
        Assert.notNull(target, "target is null");
        String key = genKey(source.getClass(), target.getClass());
        BeanCopier beanCopier = BEAN_COPIER_MAP_CACHE.computeIfAbsent(key, k -> BeanCopier.create(source.getClass(), target.getClass()));
        beanCopier.copy(source, target);
    }

    /**
     * A null or empty list returns a new empty list. Otherwise elements are copied in order, and
     * the first failure aborts the whole call.
     */
    public static <T> List<T> copyListProperties(List<?> sourceList, Class<T> targetClass) throws Exception {
        if (CollectionUtils.isNotEmpty(sourceList)) {
            List<T> list = new ArrayList<>(sourceList.size());
            for (Object source : sourceList) {
                T target = copyProperties(source, targetClass);
                list.add(target);
            }
            return list;
        }
        return Lists.newArrayList();
    }

    public static <T> T copyProperties(Object source, Class<T> targetClass)
            throws Exception {
        // Throws `NoSuchMethodException` when the target class lacks a public no-argument
        // constructor.
        T target = targetClass.getConstructor().newInstance();
        copy(source, target);
        return target;
    }

}
