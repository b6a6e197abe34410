// Part of the stand-in loader (no loader is served here): defines the game's and the mod's classes, those in
// class directories, from the bytes the mixin transformer returns; everything else comes from the parent.
package standin.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class GameClassLoader extends ClassLoader {

    GameClassLoader(ClassLoader parent) {
        super("game", parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            URL url = getParent().getResource(name.replace('.', '/') + ".class");
            if (url == null || !url.getProtocol().equals("file") || name.startsWith("standin.launch.")) {
                return super.loadClass(name, resolve);
            }
            byte[] bytes;
            try (InputStream in = url.openStream()) {
                bytes = in.readAllBytes();
            } catch (IOException exception) {
                throw new ClassNotFoundException(name, exception);
            }
            bytes = StandInMixinService.transformer().transformClassBytes(name, name, bytes);
            return defineClass(name, bytes, 0, bytes.length);
        }
    }
}
