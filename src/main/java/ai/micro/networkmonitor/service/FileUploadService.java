/*
 * Stores uploaded files, such as private keys, in a folder per id under a base directory, and
 * lists, deletes and serves them for download. Every path goes through resolveFolder or
 * resolveFile, which build an absolute normalized path and reject any id or file name that would
 * leave its parent. Lombok's SneakyThrows lets checked I/O exceptions escape without throws
 * clauses.
 */
package ai.micro.networkmonitor.service;

import ai.micro.networkmonitor.config.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class FileUploadService {

    private static final Logger log = LoggerFactory.getLogger(FileUploadService.class);
    /**
     * Relative, so the base folder is resolved against the process's working directory.
     */
    private final String fileBasePath = "private_key/";
    
    @Autowired
    private AppConfig appConfig;

    //get the file names from the folder of the given id.
    @SneakyThrows
    public List<String> getFileName(String id) {
        // Returns an empty list when the folder is missing or empty; only direct entries are
        // listed, by file name alone.
        Path folder = resolveFolder(id);
        if (Files.exists(folder)) {
            try (Stream<Path> files = Files.list(folder)) {
                List<Path> list = files.toList();
                if (!list.isEmpty()) {
                    return list.stream().map(path -> path.getFileName().toString()).collect(Collectors.toList());
                }
            }
        }
        return new ArrayList<>();
    }

    public String update(MultipartFile file, String id) {
        try (InputStream in = file.getInputStream()) {
            Path folder = resolveFolder(id);
            if (!Files.exists(folder)) {
                Files.createDirectories(folder);
            }
            // Files.copy without options refuses to overwrite and throws
            // FileAlreadyExistsException for a duplicate name, which becomes the fixed message
            // below; other failures keep only their message.
            Files.copy(in, resolveFile(id, file.getOriginalFilename()));
            return file.getOriginalFilename();
        } catch (Exception e) {
            if (e instanceof FileAlreadyExistsException) {
                throw new RuntimeException("A file of that name already exists.");
            }
            throw new RuntimeException(e.getMessage());
        }
    }

    @SneakyThrows
    public void deleteIfExist(String credentialName) {
        // Deletes each file listed in the folder but leaves the folder in place; an IOException is
        // rethrown unchecked and stops the loop.
        Path folder = resolveFolder(credentialName);

        getFileName(credentialName).forEach(name -> {
            try {
                Files.deleteIfExists(folder.resolve(name));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @SneakyThrows
    public void deleteIfExist(String id, String fileName) {
        Files.deleteIfExists(resolveFile(id, fileName));
    }
    
    public boolean fileExist(String id, String fileName) {
    	Path file = resolveFile(id, fileName);
    	return Files.exists(file);
    }
    
    public boolean folderExist(String id) {
    	Path folder = resolveFolder(id);
    	return Files.exists(folder);
    }

    private Path resolveFolder(String id) {
        Path base = Paths.get(fileBasePath).toAbsolutePath().normalize();
        // Example: id "../etc" resolves to a sibling of the base, fails the check and throws
        // IllegalArgumentException. An absolute id replaces the base and is rejected the same way.
        return requireWithin(base, base.resolve(id));
    }

    private Path resolveFile(String id, String fileName) {
        Path folder = resolveFolder(id);
        // The file is checked against its own folder, so a name like "../otherId/key" cannot reach
        // another id's files.
        return requireWithin(folder, folder.resolve(fileName));
    }

    private static Path requireWithin(Path parent, Path child) {
        Path normalized = child.normalize();
        // Path.startsWith compares whole name elements, so a sibling named private_key2 does not
        // count as inside private_key.
        if (!normalized.startsWith(parent)) {
            throw new IllegalArgumentException("Invalid path: " + child);
        }
        return normalized;
    }
    
    public  ResponseEntity deletePrivateKey(String credentialId, String fileName) {
    	deleteIfExist(credentialId, fileName);
        // Answers 200 with an empty body whether or not the file existed.
        return new ResponseEntity("", HttpStatus.OK);
    }
    
    @SneakyThrows
    public ResponseEntity downloadFile(String credentialId, String fileName) {
    	Path path = resolveFile(credentialId, fileName);
    	Resource resource = null;
    	Long contentLen = 0L;
    	InputStream is = null;
    	// A missing folder or file, or a malformed URL, leaves resource null and gives an empty
    	// 404 response.
    	if (folderExist(credentialId) && fileExist(credentialId, fileName)) {
    		try {
    			resource = new UrlResource(path.toUri());
    			is = resource.getInputStream();
    			contentLen = resource.contentLength();
    		} catch (MalformedURLException e) {
    			e.printStackTrace();
    		}	
    	} 
    	if (resource == null) {
    		return new ResponseEntity("", HttpStatus.NOT_FOUND);
    	}
    	HttpHeaders httpHeaders = new HttpHeaders();
    	httpHeaders.setContentType(MediaType.TEXT_PLAIN);
    	httpHeaders.setContentDisposition(
    			ContentDisposition.builder("attachment; filename=" + resource.getFilename()).build());
    	httpHeaders.setContentLength(contentLen);
    	
    	// The opened stream is handed to the response body unread, with its length set in the
    	// header.
    	return new ResponseEntity(new InputStreamResource(is), httpHeaders, HttpStatus.OK);
    }
}
