/*
 * Finds classes in given packages, both in classpath directories and in jars, and records those
 * annotated with Encodable in a static map keyed by the annotation's id. init drives the scan for
 * each package name, and getResource looks classes up afterwards. Classes are loaded through the
 * system class loader. When superclasses are given, only their subtypes are kept. Jars are scanned
 * only when their manifest sets ContainEncodable to true.
 */
package com.nordano.commons.codec;

import com.nordano.commons.codec.annotation.Encodable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;

public class EncodableResource {
	public static String MANIFEST_KEY="ContainEncodable";
	public static String MANIFEST_VALUE="true";
	private ArrayList<String> packageNameList;
	private ArrayList<Class<?>> superClass;
	/**
	 * Static, so every instance shares one registry. A later class with the same id replaces the
	 * earlier one.
	 */
	private static HashMap<Long, Class<?>> resource = new HashMap<Long, Class<?>>();
	private final ClassLoader loader = ClassLoader.getSystemClassLoader();

	public EncodableResource(ArrayList<String> packageNameList, ArrayList<String> superClassNames){
		this.packageNameList = new ArrayList<String>();
		superClass = new ArrayList<Class<?>>();
		this.packageNameList = packageNameList;
		for (String className : superClassNames) {
			try {
				Class<?> cls = Class.forName(className);
				superClass.add(cls);
			} catch (ClassNotFoundException e) {
				// A superclass name that cannot be loaded is printed and left out of the filter.
				e.printStackTrace();
			}
		}
	}

	public EncodableResource(ArrayList<String> packageNameList) {
		superClass = new ArrayList<Class<?>>();
		this.packageNameList = packageNameList;
	}

	/**
	 * Must run before getResource returns anything; a class the loader cannot load aborts it with
	 * ClassNotFoundException.
	 */
	public void init() throws ClassNotFoundException, IOException {
		for (String packageName : packageNameList) {
			findClassesInClasspath(packageName);
			findClassesInClasspathJars(packageName);
		}
	}

	private void findClassesInClasspathJars(String packageName)
			throws IOException, ClassNotFoundException {
		String[] paths = System.getProperty("java.class.path").split(
				System.getProperty("path.separator"));
		for (String path : paths) {
			File jarpath = new File(path);
			// Only classpath entries that are files ending in .jar are opened.
			if (jarpath.isFile() && jarpath.getName().endsWith(".jar")) {
				findClassesInJar(packageName, jarpath.getAbsolutePath());
			}
		}
	}

	private void findClassesInJar(String packageName, String jarFile)
			throws IOException, ClassNotFoundException {
		JarInputStream jis = new JarInputStream(new FileInputStream(jarFile));
		// only jars flagged in their manifest are scanned
		if(!checkManifest(jis)) return;
		ZipEntry ze = null;
		while ((ze = jis.getNextEntry()) != null) {
			// Skips names containing '$'. Matching is by path prefix, so entries in subpackages
			// are included too.
			if ((ze.getName().indexOf("$") == -1)
					&& (ze.getName().startsWith(packageName.replace('.', '/')))
					&& (ze.getName().endsWith(".class"))) {
				String className = ze.getName().substring(0,
						ze.getName().lastIndexOf(".class"));
				addResource(loader.loadClass(className.replace('/', '.')));
			}
		}
	}

	private boolean checkManifest(JarInputStream jis) {
		if(jis == null) return false;
		String value = null;
		try{
			if(jis.getManifest() == null) return false;
			value = jis.getManifest().getMainAttributes()
					.getValue(MANIFEST_KEY);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		// The attribute must equal "true" exactly; a missing manifest or attribute also means the
		// jar is skipped.
		if (value == null || !value.equals(MANIFEST_VALUE)) {
			return false;
		}
		return true;
	}

	private void findClassesInClasspath(String packageName)
			throws ClassNotFoundException {
		File packageDir = null;
		try {
			URL url = loader.getResource(packageName.replaceAll("[.]", "/"));
			// A package the loader cannot find has no folder to list; init still searches the jars.
			if (url == null) return;
			packageDir = new File(new URI("file:///"
					+ url.getPath()));
		} catch (URISyntaxException e) {
			throw new ClassNotFoundException("Search path error", e);
		}
		// Only when the resource resolves to a directory are its files listed, and only its direct
		// files, not subfolders.
		if (packageDir != null && packageDir.isDirectory()) {
			File[] allFiles = packageDir.listFiles();
			for (File element : allFiles) {
				if (element.isFile() && element.getName().endsWith(".class")) {
					Class<?> someClass = loader.loadClass(packageName + "."
							+ element.getName().substring(0,
									element.getName().lastIndexOf(".class")));
					addResource(someClass);
				}
			}
		}
	}

	private boolean addResource(Class<?> someClass) {
		Encodable encodable = someClass
				.getAnnotation(Encodable.class);
		if (null != encodable) {
			// With no superclass filter, every Encodable class is registered.
			if (null == superClass || 0 == superClass.size()) {
				resource.put(encodable.id(), someClass);
				return true;
			}
			for (Iterator<Class<?>> iterator = superClass.iterator(); iterator
					.hasNext();) {
				Class<?> type = iterator.next();
				if (type.isAssignableFrom(someClass)) {
					resource.put(encodable.id(), someClass);
					return true;
				}
			}
		}
		return false;
	}

	public Class<?> getResource(long resourceId) {
		// Returns null for an id no scanned class declared.
		return resource.get(resourceId);
	}

	public ArrayList<String> getPackageNameList() {
		return packageNameList;
	}

}
