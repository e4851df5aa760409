<%-- A template document shown inline: the DownloadProperties named by "downloadId". --%><%@
 page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.torneno.km.beans.DownloadProperties, java.nio.file.Files, java.nio.file.Paths, java.nio.charset.StandardCharsets" %><%
  DownloadProperties download = (DownloadProperties) request.getAttribute((String) request.getAttribute("downloadId"));
  out.write(new String(Files.readAllBytes(Paths.get(download.getFilePath())), StandardCharsets.UTF_8));
%>
