package com.mellanix.baize.core.interaction.ui;

import com.alibaba.fastjson.JSONObject;
import com.mellanix.baize.common.exception.ServiceException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

/**
 * Calls a component's public method by name with parameters given as JSON.
 */
public class ActionComponentInvoker {

    /**
     * A method of one parameter takes the whole JSON as that parameter's type; a method of more
     * takes each parameter from the JSON entry of its name.
     */
    public Object invoke(UIActionComponent component, String methodName, JSONObject param) {
        Method method = findMethod(component, methodName);
        Parameter[] parameters = method.getParameters();
        Object[] args = new Object[parameters.length];
        // A null param binds like {}.
        JSONObject json = param == null ? new JSONObject() : param;
        for (int i = 0; i < parameters.length; i++) {
            // With one parameter, the whole JSON binds to it, so {"a":1} fills field a of a bean
            // parameter. With more, each name comes from reflection. Names match the source only
            // when compiled with -parameters; otherwise they read arg0, arg1.
            args[i] = parameters.length == 1 ? json.toJavaObject(parameters[i].getParameterizedType())
                    : json.getObject(parameters[i].getName(), parameters[i].getParameterizedType());
        }
        try {
            return method.invoke(component, args);
        } catch (IllegalAccessException e) {
            throw new ServiceException("method " + methodName + " can not be called: " + e.getMessage());
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Unchecked errors of the method pass through unchanged. Checked ones become a
            // ServiceException that keeps only the message.
            if (cause instanceof RuntimeException runtimeException) {
                throw runtimeException;
            }
            throw new ServiceException("method " + methodName + " failed: " + cause.getMessage());
        }
    }

    private Method findMethod(UIActionComponent component, String methodName) {
        // Public methods only, inherited ones too. With overloads, the first one listed wins, and
        // getMethods gives no fixed order.
        for (Method method : component.getClass().getMethods()) {
            // Methods declared by Object, such as getClass or wait, can never be called by name.
            if (method.getName().equals(methodName) && method.getDeclaringClass() != Object.class) {
                return method;
            }
        }
        throw new ServiceException("method " + methodName + " not found in " + component.getClass().getName());
    }
}
