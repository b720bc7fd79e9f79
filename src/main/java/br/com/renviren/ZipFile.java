package br.com.renviren;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Collects file paths and writes them into one zip. The log keeps growing across calls, while the
 * error is reset on each compress.
 */
public class ZipFile {

    private String error = new String();
    private List<String> sourceFiles = new ArrayList<String>();     //List para adicionar os aquivos do zip
    private StringBuilder log = new StringBuilder();

    /**
     * Método para adicionar o arquivo a ser compactado
     * @param file - Path do Arquivo
     */
    public void add(String file) {
        sourceFiles.add(file);
    }

    /**
     * Método para limpar a lista de arquivos a serem incluidos na compactação
     */
    public void clear() {
        sourceFiles.clear();
    }

    /**
     * Método para retornar o log do processo
     */
    public String getLogInformation() {
        return this.log.toString();
    }

    /**
     * Retornar o erro, se houver
     */
    public String getError() {
        return this.error;
    }

    /**
     * Compactar o arquivo
     * @param target - Arquivo de destino
     * @param isAbsolute - Tipo do Zip a ser gerada 
     * Paths Absolutos (true) - Se passar o parâmetro isAbsolute como true ele irá tratar como paths totais dos arquivos.
     * Paths Relativos (false) - Usa apenas o nome do arquivo como entrada do zip.
     */
    public boolean compress(String target, boolean isAbsolute) {
        byte[] buffer = new byte[1024];
        // Reset here so the boolean result reflects only this call.
        this.error = new String();
        log.append("Iniciando o Processo").append(";");
        ZipOutputStream zos = null;
        FileOutputStream fos = null;
        FileInputStream in = null;
        try {
            fos = new FileOutputStream(target);
            zos = new ZipOutputStream(fos);
            log.append("Gerando o arquivo de zip: "+target).append(";");
            log.append("Tipo do Zip Absoluto: "+isAbsolute).append(";");

            for (int i = 0; i < sourceFiles.size(); i++) {
                if (isAbsolute) {
                    log.append("Incluindo o arquivo: "+sourceFiles.get(i)).append(";");
                    in = new FileInputStream(sourceFiles.get(i));
                    zos.putNextEntry(new ZipEntry(sourceFiles.get(i)));
                } else {
                    File file = new File(sourceFiles.get(i));
                    in = new FileInputStream(file);
                    // Relative mode keeps only the file name, so two sources with the same name in
                    // different folders give a duplicate entry name. ZipOutputStream then throws
                    // ZipException, which is caught below, and compress returns false.
                    zos.putNextEntry(new ZipEntry(file.getName()));
                    log.append("Incluindo o arquivo: "+file.getName()).append(";");
                }

                //Escrevendo o arquivo
                int len;
                while ((len = in.read(buffer)) > 0) {
                    zos.write(buffer, 0, len);
                }

                in.close();
                zos.flush();        //Flush em todos os dados deste output stream.
                zos.closeEntry();   //Termina a entrada...
            }

            //Validando se o Arquivo foi realmente gerado...
            File f = new File(target);
            // This check runs before zos.close(), so the length counts only entry data already
            // written, not the zip directory. With an empty source list nothing has been written
            // yet, so an error is reported.
            if((!f.exists()) || (!f.isFile()) || (f.length()==0)) {
                this.error = "Status do Arquivo: isExists("+f.exists()+", isFile("+f.isFile()+", len("+f.length()+")";
                log.append("Erro gerado: "+this.error).append(";");
            } else {
                log.append("Dados:Status do Arquivo: isExists("+f.exists()+", isFile("+f.isFile()+", len("+f.length()+")");
            }

            zos.close();
            fos.close();
        } catch (Exception e) {
            log.append("Erro gerado: "+e.getMessage()).append(";");
            this.error = e.getMessage();
        } finally {
            // When a step above throws, this closes the streams still open: the source is
            // released, and the target is let go as a valid zip of the entries written so far.
            try { if (in != null) in.close(); } catch (Exception e) { }
            try { if (zos != null) zos.close(); } catch (Exception e) { }
            try { if (fos != null) fos.close(); } catch (Exception e) { }
        }

        // True only when nothing threw and the file check passed.
        return this.error.isEmpty();
    }

}
