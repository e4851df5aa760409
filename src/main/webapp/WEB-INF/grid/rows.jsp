<%-- Writes nothing: the view that includes a "portal.rows" grid shows its request "gridRows" itself. --%>
