/*
 * Copies a picture to the Windows clipboard as a CF_DIB bitmap through the Java foreign function
 * API. bitmap turns a NativeImage into packed bitmap bytes, and put copies those bytes into
 * movable global memory, opens the clipboard for a given window handle and hands the memory over.
 * On its first call, put triggers init, which binds the native functions once into the shared
 * static handles. On other platforms, or if binding fails, put returns false.
 */
package dev.aurora.util;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.lang.foreign.Arena;
import java.lang.foreign.FunctionDescriptor;
import java.lang.foreign.Linker;
import java.lang.foreign.MemorySegment;
import java.lang.foreign.SymbolLookup;
import java.lang.foreign.ValueLayout;
import java.lang.invoke.MethodHandle;

import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

public final class WinClipboard {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Standard Windows format id for a device-independent bitmap, passed to SetClipboardData.
     */
    private static final int CF_DIB = 8;

    /**
     * Makes GlobalAlloc return a handle rather than a pointer, which is why put must lock it to
     * get a writable address.
     */
    private static final int GMEM_MOVEABLE = 0x0002;

    /**
     * Byte size of the bitmap info header; pixel rows begin at this offset.
     */
    private static final int HEADER = 40;

    private static @Nullable MethodHandle openClipboard;

    private static @Nullable MethodHandle emptyClipboard;

    private static @Nullable MethodHandle setClipboardData;

    private static @Nullable MethodHandle closeClipboard;

    private static @Nullable MethodHandle globalAlloc;

    private static @Nullable MethodHandle globalLock;

    private static @Nullable MethodHandle globalUnlock;

    private static @Nullable MethodHandle globalFree;

    /**
     * Set on the first init call even when binding fails, so a failure is never retried.
     */
    private static boolean tried;

    private WinClipboard() {
    }

    public static boolean supported() {
        return Util.getPlatform() == Util.OS.WINDOWS;
    }

    // Binds the native clipboard and memory functions once; later calls report the first result.
    private static synchronized boolean init() {
        if (tried) {
            // openClipboard is bound last, so a non-null value means every handle was bound.
            return openClipboard != null;
        }
        tried = true;
        if (!supported()) {
            return false;
        }
        try {
            Linker linker = Linker.nativeLinker();
            SymbolLookup user32 = SymbolLookup.libraryLookup("user32", Arena.global());
            SymbolLookup kernel32 = SymbolLookup.libraryLookup("kernel32", Arena.global());
            emptyClipboard = linker.downcallHandle(user32.findOrThrow("EmptyClipboard"), FunctionDescriptor.of(ValueLayout.JAVA_INT));
            setClipboardData = linker.downcallHandle(user32.findOrThrow("SetClipboardData"), FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.JAVA_INT, ValueLayout.ADDRESS));
            closeClipboard = linker.downcallHandle(user32.findOrThrow("CloseClipboard"), FunctionDescriptor.of(ValueLayout.JAVA_INT));
            globalAlloc = linker.downcallHandle(kernel32.findOrThrow("GlobalAlloc"), FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.JAVA_INT, ValueLayout.JAVA_LONG));
            globalLock = linker.downcallHandle(kernel32.findOrThrow("GlobalLock"), FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS));
            globalUnlock = linker.downcallHandle(kernel32.findOrThrow("GlobalUnlock"), FunctionDescriptor.of(ValueLayout.JAVA_INT, ValueLayout.ADDRESS));
            globalFree = linker.downcallHandle(kernel32.findOrThrow("GlobalFree"), FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS));
            openClipboard = linker.downcallHandle(user32.findOrThrow("OpenClipboard"), FunctionDescriptor.of(ValueLayout.JAVA_INT, ValueLayout.ADDRESS));
            return true;
        } catch (Throwable t) {
            LOGGER.warn("Clipboard pictures are not available", t);
            return false;
        }
    }

    // Builds a bottom-up 24-bit device-independent bitmap with rows padded to four bytes.
    public static byte[] bitmap(NativeImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        // Rounds the row size up to a multiple of four, e.g. width 5 gives 15 bytes, and (15 + 3)
        // & ~3 = 16.
        int stride = (w * 3 + 3) & ~3;
        byte[] out = new byte[HEADER + stride * h];
        putInt(out, 0, HEADER);
        putInt(out, 4, w);
        putInt(out, 8, h);
        // One plane at offset 12 and 24 bits per pixel at offset 14; the compression field at
        // offset 16 stays zero.
        out[12] = 1;
        out[14] = 24;
        putInt(out, 20, stride * h);
        for (int y = 0; y < h; y++) {
            // A positive height marks rows as bottom-up, so image row y lands at row h - 1 - y;
            // with h = 3, row 0 is written last.
            int row = HEADER + (h - 1 - y) * stride;
            for (int x = 0; x < w; x++) {
                int argb = image.getPixel(x, y);
                int i = row + x * 3;
                // Stores the three low bytes of the pixel value, low byte first, and drops the top
                // byte.
                out[i] = (byte) (argb);
                out[i + 1] = (byte) (argb >> 8);
                out[i + 2] = (byte) (argb >> 16);
            }
        }
        return out;
    }

    // Writes a little-endian 32-bit value.
    private static void putInt(byte[] b, int at, int v) {
        // For example, 40 is written as 0x28, 0, 0, 0.
        b[at] = (byte) (v);
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    public static boolean put(long window, byte[] bitmap) {
        // A zero window handle is refused before any memory is allocated.
        if (!init() || window == 0L) {
            return false;
        }
        try {
            // invokeExact needs the exact parameter types, hence the casts to long and
            // MemorySegment.
            MemorySegment memory = (MemorySegment) globalAlloc.invokeExact(GMEM_MOVEABLE, (long) bitmap.length);
            if (memory.equals(MemorySegment.NULL)) {
                return false;
            }
            MemorySegment target = (MemorySegment) globalLock.invokeExact(memory);
            if (target.equals(MemorySegment.NULL)) {
                MemorySegment ignored = (MemorySegment) globalFree.invokeExact(memory);
                return false;
            }
            // The locked address comes back with zero size, so reinterpret gives it the bitmap
            // length before copying.
            MemorySegment.copy(MemorySegment.ofArray(bitmap), 0L, target.reinterpret(bitmap.length), 0L, bitmap.length);
            // The memory must be unlocked before it is handed to the clipboard; the result is not
            // checked.
            int unlocked = (int) globalUnlock.invokeExact(memory);

            // Another program may hold the clipboard for a moment, so retry a few times.
            boolean open = false;
            for (int attempt = 0; attempt < 5 && !open; attempt++) {
                // Waits 8 ms after each failed attempt, so at most about 40 ms in total.
                open = (int) openClipboard.invokeExact(MemorySegment.ofAddress(window)) != 0;
                if (!open) {
                    Thread.sleep(8L);
                }
            }
            if (!open) {
                MemorySegment ignored = (MemorySegment) globalFree.invokeExact(memory);
                return false;
            }
            try {
                // Emptying the clipboard first makes this window its owner; the result is not
                // checked.
                int emptied = (int) emptyClipboard.invokeExact();
                // On success the system owns the memory and it must not be freed here.
                MemorySegment handle = (MemorySegment) setClipboardData.invokeExact(CF_DIB, memory);
                if (!handle.equals(MemorySegment.NULL)) {
                    return true;
                }
                // SetClipboardData failed, so the memory still belongs here and is freed.
                MemorySegment ignored = (MemorySegment) globalFree.invokeExact(memory);
                return false;
            } finally {
                // Runs on every path once the clipboard is open, including when an exception is
                // thrown.
                int closed = (int) closeClipboard.invokeExact();
            }
        } catch (Throwable t) {
            LOGGER.warn("Could not copy the picture", t);
            return false;
        }
    }
}
