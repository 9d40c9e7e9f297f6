/*
 * Uses reflection to call AbstractCommand's declared setPermissionGroups method on a given command
 * with an empty String array, doing nothing for null and wrapping any failure in an
 * IllegalStateException.
 */
package com.ixvebex.hyperstacks.commands;

import com.hypixel.hytale.server.core.command.system.AbstractCommand;

import java.lang.reflect.Method;

public final class CommandPermissions {
    /**
     * A private constructor keeps this static helper from being instantiated.
     */
    private CommandPermissions() {
    }

    public static void configureOpenCommandAccess(AbstractCommand command) {
        if (command == null) {
            return;
        }

        invokeSetPermissionGroups(command);
    }

    private static void invokeSetPermissionGroups(AbstractCommand command) {
        try {
            Method method = AbstractCommand.class.getDeclaredMethod("setPermissionGroups", String[].class);
            method.setAccessible(true);
            // The array is cast to Object so invoke passes it as the single String[] argument
            // instead of spreading it as varargs.
            method.invoke(command, (Object) new String[0]);
        } catch (Throwable throwable) {
            throw new IllegalStateException("Unable to configure command permissions for server API 0.5.0+", throwable);
        }
    }
}
