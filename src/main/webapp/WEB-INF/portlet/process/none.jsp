<%-- Nothing to show: the portlet shows only the messages of its action. --%>
