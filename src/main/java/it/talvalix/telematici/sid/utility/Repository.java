/*
 * Downloads a module's files from remote URLs into the application's local folders, and removes
 * them again, optionally through an HTTP proxy. initialDownload takes its proxy settings from the
 * caller, while download builds them from the configuration path. Both go through
 * downloadUsingProxy when a proxy host is set, and through FileUtils.copyURLToFile otherwise.
 * install, update and unistall build each local path the same way, from an Application folder plus
 * the name FileUtil.getNameFromUrl extracts from the link, so all three address the same files for
 * a given ItemSid.
 */
package it.talvalix.telematici.sid.utility;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.impostazioni.ProxyConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Classe per la gestione del repository
 */
public class Repository {
    /**
     * Metodo per download file, usando il proxy se configurato
     *
     * @throws Exception
     */
    public static void initialDownload(String remoteFile, File localFile, ProxyConfig proxyConfig) throws Exception {

        URL url = new URL(remoteFile);
        /* Applico il proxy per la connesione */
        if (!StringUtils.isEmpty( proxyConfig.getProxyHost())) {
            // The port is parsed with Integer.parseInt, so a missing or non-numeric port throws
            // NumberFormatException before any connection is opened.
            SocketAddress socketAddress = new InetSocketAddress(proxyConfig.getProxyHost(),
                    Integer.parseInt(proxyConfig.getProxyPort()));
            Proxy proxy = new Proxy(Proxy.Type.HTTP, socketAddress);
            downloadUsingProxy(proxy, url, localFile);

        } else {
            FileUtils.copyURLToFile(url, localFile);
        }
    }

    /**
     * Metodo per download file, usando il proxy se configurato
     *
     * @throws Exception
     */
    public static void download(String remoteFile, File localFile) throws Exception, MalformedURLException {

        Application app = Application.getInstance();

        URL url = new URL(remoteFile);

        // A new ProxyConfig is built from the configuration path on every call, whereas
        // initialDownload receives an already built one.
        ProxyConfig proxyConfig = new ProxyConfig(app.getCfgPath());
        /* Applico il proxy per la connesione */
        if (!StringUtils.isEmpty(proxyConfig.getProxyHost())) {
            SocketAddress socketAddress = new InetSocketAddress(proxyConfig.getProxyHost(),
                    Integer.parseInt(proxyConfig.getProxyPort()));
            Proxy proxy = new Proxy(Proxy.Type.HTTP, socketAddress);
            downloadUsingProxy(proxy, url, localFile);

        } else {
            FileUtils.copyURLToFile(url, localFile);
        }
    }

    /**
     * The whole response is first buffered in memory, and only then is the target file opened. A
     * read failure therefore leaves any existing local file untouched, and memory use grows with
     * the file size.
     */
    public static void downloadUsingProxy(Proxy proxy, URL url, File file) throws Exception {

        InputStream is = null;
        FileOutputStream fos = null;

        try {
            is = url.openConnection(proxy).getInputStream();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IOUtils.copy(is, baos);

            byte[] bytes = baos.toByteArray();
            // FileOutputStream truncates an existing file, so the download replaces it.
            fos = new FileOutputStream(file);
            fos.write(bytes);
        } finally {
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }


    /**
     * Metodo per l'installazione
     *
     * @param itemSid
     * @throws Exception
     */
    public static void install(ItemSid itemSid) throws Exception {
        Application app = Application.getInstance();
        if (!StringUtils.isEmpty(itemSid.getLink_jar())) {
            // Folder and file name are joined by plain string concatenation, so the folder string
            // must already end with a path separator.
            String localJar = app.getLibPath() + FileUtil.getNameFromUrl(itemSid.getLink_jar());
            download(itemSid.getLink_jar(), new File(localJar));
        }
        if (!StringUtils.isEmpty(itemSid.getLink_prop())) {
            String localJar = app.getCfgProgPath() + FileUtil.getNameFromUrl(itemSid.getLink_prop());
            download(itemSid.getLink_prop(), new File(localJar));
        }
        if (!StringUtils.isEmpty(itemSid.getLink_help())) {
            String localhelp = app.getHelpPath() + FileUtil.getNameFromUrl(itemSid.getLink_help());
            download(itemSid.getLink_help(), new File(localhelp));
        }

        // Only the scripts for the running OS are fetched. The link arrays are read with .length
        // directly, so they must not be null.
        if (app.isWindows()) {
            if (itemSid.getLink_bat().length != 0) {
                for (int i = 0; i < itemSid.getLink_bat().length; i++) {
                    if (!StringUtils.isEmpty(itemSid.getLink_bat()[i])) {
                        String localbat = app.getProgPath() + FileUtil.getNameFromUrl(itemSid.getLink_bat()[i]);
                        File fileBat = new File(localbat);
                        // Scripts are downloaded only when missing, so an existing local script
                        // survives a reinstall. The jar, properties and help files are overwritten
                        // every time.
                        if (!fileBat.exists())
                            download(itemSid.getLink_bat()[i], new File(localbat));
                    }
                }
            }
        } else {
            if (itemSid.getLink_sh().length != 0) {
                for (int i = 0; i < itemSid.getLink_sh().length; i++) {
                    if (!StringUtils.isEmpty(itemSid.getLink_sh()[i])) {
                        String localsh = app.getProgPath() + FileUtil.getNameFromUrl(itemSid.getLink_sh()[i]);
                        File fileSh = new File(localsh);
                        if (!fileSh.exists())
                            download(itemSid.getLink_sh()[i], new File(localsh));
                    }
                }
            }
        }
    }

    /**
     * Metodo per l'update
     *
     * @throws Exception
     */
    public static void update(ItemSid itemSid) throws Exception {
        // Unlike install, this refreshes only the jar and the properties file, leaving the help
        // file and the scripts as they are.
        Application app = Application.getInstance();
        if (!StringUtils.isEmpty(itemSid.getLink_jar())) {
            String localJar = app.getLibPath() + FileUtil.getNameFromUrl(itemSid.getLink_jar());
            download(itemSid.getLink_jar(), new File(localJar));
        }
        if (!StringUtils.isEmpty(itemSid.getLink_prop())) {
            String localJar = app.getCfgProgPath() + FileUtil.getNameFromUrl(itemSid.getLink_prop());
            download(itemSid.getLink_prop(), new File(localJar));
        }
    }

    /**
     * Metodo per l'unistall
     */
    public static void unistall(ItemSid itemSid) throws Exception {
        Application app = Application.getInstance();
        System.out.println("app.getLibPath() = " + app.getLibPath());
        System.out.println("FileUtil.getNameFromUrl(itemSid.getLink_jar()) = " + FileUtil.getNameFromUrl(itemSid.getLink_jar()));
        if (!StringUtils.isEmpty(itemSid.getLink_jar())) {
            File localJar = new File(app.getLibPath() + FileUtil.getNameFromUrl(itemSid.getLink_jar()));
            // The jar is only scheduled for deletion when the JVM exits, so it stays on disk for
            // the rest of the session. The other files are deleted at once.
            FileUtils.forceDeleteOnExit(localJar);
        }
        if (!StringUtils.isEmpty(itemSid.getLink_prop())) {
            File local = new File(app.getCfgProgPath() + FileUtil.getNameFromUrl(itemSid.getLink_prop()));
            // The boolean result of File.delete is ignored, so a missing file is skipped silently.
            local.delete();
        }
        if (!StringUtils.isEmpty(itemSid.getLink_help())) {
            File local = new File(app.getHelpPath() + FileUtil.getNameFromUrl(itemSid.getLink_help()));
            local.delete();
        }
        // Only the current OS's scripts are removed, mirroring install.
        if (app.isWindows()) {
            if (itemSid.getLink_bat().length != 0) {
                for (int i = 0; i < itemSid.getLink_bat().length; i++) {
                    if (!StringUtils.isEmpty(itemSid.getLink_bat()[i])) {
                        File local = new File(app.getProgPath() + FileUtil.getNameFromUrl(itemSid.getLink_bat()[i]));
                        local.delete();
                    }
                }
            }
        } else {
            if (itemSid.getLink_sh().length != 0) {
                for (int i = 0; i < itemSid.getLink_sh().length; i++) {
                    if (!StringUtils.isEmpty(itemSid.getLink_sh()[i])) {
                        File local = new File(app.getProgPath() + FileUtil.getNameFromUrl(itemSid.getLink_sh()[i]));
                        local.delete();
                    }
                }
            }
        }
    }
}
