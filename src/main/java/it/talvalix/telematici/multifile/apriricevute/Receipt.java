/*
 * Works out, from the path of an encrypted receipt, the paths of its compressed copy in the
 * program's temporary folder and of its signed and unsigned copies in the configured processed
 * directory, all named after the encrypted file's base name. The constructor reads codiceFornitura
 * from the encrypted file at once, so that file must exist and be readable. extractProtocol must
 * run after the unsigned file exists and before renameWithProtocol, which puts the protocol into
 * the new names. writeFileEncryptedWithoutHeader copies the encrypted file without its first ten
 * bytes, and delete removes the signed and unsigned copies.
 */
package it.talvalix.telematici.multifile.apriricevute;

import it.talvalix.telematici.sid.Application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.io.FilenameUtils;

public class Receipt {

	public static final String ENCRYPTED_EXTENSION = "rcc";
	public static final String COMPRESSED_EXTENSION = "cmp";
	public static final String SIGNED_EXTENSION = "rel.p7m";
	public static final String UNSIGNED_EXTENSION = "rel";

	ApriRicevuteConfig apriRicConf;

	private String baseName;
	private String pathFileNameEncrypted;
	private String pathFileNameCompressed;
	private String pathFileNameSigned;
	private String pathFileNameUnsigned;
	private File fileEncrypted;
	private File fileSigned;
	private File fileUnsigned;
	private String codiceFornitura;
	private String protocol;

	public Receipt(String pathFileNameEncrypted, ApriRicevuteConfig apriRicConf) throws Exception{
		this.apriRicConf = apriRicConf;
		this.pathFileNameEncrypted = pathFileNameEncrypted;

		// The base name drops the folder and the last extension: "/in/ABC.rcc" gives "ABC", so the
		// compressed path ends in "ABC.cmp" and the signed one in "ABC.rel.p7m".
		this.baseName = FilenameUtils.getBaseName(pathFileNameEncrypted);

		Application app = Application.getInstance();
		this.pathFileNameCompressed = app.getTempProgPath() + this.baseName+ "." +COMPRESSED_EXTENSION;
		// The processed directory path is joined with no separator, so it must already end with
		// one for the file to land inside that directory.
		this.pathFileNameSigned = this.apriRicConf.getElaborateDirPath() + this.baseName+ "." +SIGNED_EXTENSION;
		this.pathFileNameUnsigned = this.apriRicConf.getElaborateDirPath() + this.baseName+ "." +UNSIGNED_EXTENSION;
		this.fileEncrypted = new File(this.pathFileNameEncrypted);
		this.fileSigned = new File(this.pathFileNameSigned);
		this.fileUnsigned = new File(this.pathFileNameUnsigned);

		this.setCodiceFornitura();

	}

	private void setCodiceFornitura() throws IOException{
		BufferedReader bReader = new BufferedReader(new FileReader(this.pathFileNameEncrypted));
		String firstLine =  bReader.readLine();
		bReader.close();

		// The supply code is the first five characters of the encrypted file's first line.
		this.codiceFornitura = firstLine.substring(0,5);
	}

	public String getCodiceFornitura(){
		return this.codiceFornitura;
	}

	public String getFileNameEncrypted(){
		return FilenameUtils.getName(this.pathFileNameEncrypted);
	}

	public String getPathFileNameCompressed() {
		return pathFileNameCompressed;
	}

	public String getPathFileNameSigned() {
		return pathFileNameSigned;
	}

	public String getPathFileNameUnsigned() {
		return pathFileNameUnsigned;
	}

	public void extractProtocol() throws IOException{
		BufferedReader bReader = new BufferedReader(new FileReader(this.pathFileNameUnsigned));
		String firstLine =  bReader.readLine();
		bReader.close();

		// The protocol is the first 17 characters of the unsigned file's first line.
		this.protocol = firstLine.substring(0,17);
	}

	public String getProtocol(){
		return this.protocol;
	}

	public void renameWithProtocol()throws IOException{
		// With base name "ABC" and protocol "12345678901234567", the names become
		// "ABC_12345678901234567.rel.p7m" and "ABC_12345678901234567.rel".
		String newPathFileName = this.apriRicConf.getElaborateDirPath() + this.baseName+ "_" + this.getProtocol() +".";
		String newPathFileNameSigned = newPathFileName + SIGNED_EXTENSION;
		String newPathFileNameUnsigned = newPathFileName + UNSIGNED_EXTENSION;

		// Signed file
		File newFileSigned = new File(newPathFileNameSigned);
		// ATOMIC_MOVE makes Files.move throw AtomicMoveNotSupportedException when the move cannot
		// be atomic. The signed file is moved first, so a failure on the unsigned move leaves only
		// the signed file renamed.
		Files.move(this.fileSigned.toPath(), newFileSigned.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);

		// Unsigned file
		File newFileUnsigned = new File(newPathFileNameUnsigned);
		Files.move(this.fileUnsigned.toPath(), newFileUnsigned.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	public void writeFileEncryptedWithoutHeader(String pathFileNameRCCWithoutHeader) throws IOException{
		// The whole file is read into memory in one array. A 100-byte file writes its bytes 10 to
		// 99, 90 bytes in all.
		int size = (int) this.fileEncrypted.length();
		byte tempSource[]= new byte[size];
		byte tempDestination[]= new byte[size-10];

		RandomAccessFile source = new RandomAccessFile(this.pathFileNameEncrypted, "r");
		RandomAccessFile destination = new RandomAccessFile(pathFileNameRCCWithoutHeader, "rw");
		// "rw" non tronca un file gia' presente (es. una seconda esecuzione)
		destination.setLength(0);

		source.read(tempSource);
		for(int i=10; i<size;i++){
			tempDestination[i-10]= tempSource[i];
		}
		destination.write(tempDestination);

		source.close();
		destination.close();
	}

	public void delete() throws IOException{
		// deleteIfExists makes a repeated call, or a call after renameWithProtocol has moved the
		// files, a no-op.
		Files.deleteIfExists(this.fileSigned.toPath());
		Files.deleteIfExists(this.fileUnsigned.toPath());
	}
}
