/*
 * Keeps TimerHandler objects in a hand-built singly linked list headed by first, matching entries
 * only by getId(). New entries are pushed at the head, so lookups meet the most recently inserted
 * entry with a given id first. The int overloads behave like the object overloads, building a
 * TimerHandler from the id when inserting. find, remove and deleteFirst throw a plain Exception on
 * an empty list, so callers that cannot rule that out may check isEmpty() first. No method is
 * synchronized.
 */
package com.solmeza.multi.ble;

public class TimerLinkedList {
    /**
     * Head of the list; null means empty, and every walk starts here.
     */
    private Node first = null;

    /**
     * 插入一个节点在链表头部
     * @param obj
     */
    public void insertFirst(TimerHandler obj) {
        Node data;
        if(this.first==null){
            data = new Node(obj);
            data.next = null;
            this.first=data;
        }else{
            // Only the current head is compared, so an id that already sits deeper in the list is
            // pushed again; e.g. list 4 -> 7 with insertFirst(7) becomes 7 -> 4 -> 7.
            if(this.first.obj.getId()!=obj.getId()){
                data = new Node(obj);
                data.next = this.first;
                this.first=data;
            }
        }
    }

    public void insertFirst(int id) {
        Node data;
        if(this.first==null){
            data = new Node(new TimerHandler(id));
            data.next = null;
            this.first=data;
        }else{
            if(this.first.obj.getId()!=id){
                data = new Node(new TimerHandler(id));
                data.next = this.first;
                this.first=data;
            }
        }
    }

    /**
     * 删除链表的头部结点
     * @return 被删除结点中的对象
     * @throws Exception 链表为空时
     */
    public Object deleteFirst() throws Exception {
        if(this.first==null){
            throw new Exception("empty!");
        }
        Node temp = this.first;
        this.first=this.first.next;
        return temp.obj;
    }

    /**
     * 在链表中查找结点
     * @param obj
     * @return 找到的对象，没有找到时为null
     * @throws Exception 链表为空时
     */
    public TimerHandler find(TimerHandler obj) throws Exception{
        if (this.first == null)
            throw new Exception("LinkedList is empty!");
        Node currentNode = this.first;
        while (currentNode != null) {
            // Walks from the head, so when an id appears twice the node nearest the head is
            // returned.
            if (currentNode.obj.getId() == obj.getId()) {
                return currentNode.obj; // 找到并返回
            }
            currentNode = currentNode.next; // 指向下一个
        }
        return null; // 没有找到
    }

    public TimerHandler find(int id) throws Exception{
        if (this.first == null)
            throw new Exception("LinkedList is empty!");
        Node currentNode = this.first;
        while (currentNode != null) {
            if (currentNode.obj.getId() == id) {
                return currentNode.obj; // 找到并返回
            }
            currentNode = currentNode.next; // 指向下一个
        }
        return null; // 没有找到
    }

    public void remove(TimerHandler obj) throws Exception{
        if (this.first == null)
            throw new Exception("LinkedList is empty!");
        // A head match unlinks only the head and skips the walk, so later nodes with the same id
        // stay in the list.
        if(this.first.obj.getId()==obj.getId())
            this.first=this.first.next;
        else {
            Node currentNode = this.first;
            Node previousNode = this.first;// 记录当前结点的上一个结点
            currentNode = currentNode.next;
            // Past the head every matching node is unlinked; previousNode is not advanced after an
            // unlink, so back-to-back matches are handled, e.g. 3 -> 5 -> 5 -> 7 with remove(5)
            // leaves 3 -> 7.
            while (currentNode != null) {
                if (currentNode.obj.getId() == obj.getId()) { // 找到后，将其从单链表中去除
                    previousNode.next = currentNode.next;
                } else {
                    previousNode = currentNode;
                }
                currentNode = currentNode.next; // 指向下一个
            }
        }

    }

    public void remove(int id) throws Exception{
        if (this.first == null)
            throw new Exception("LinkedList is empty!");
        // Same rules as remove(TimerHandler): a head match drops only the head, otherwise every
        // later match is unlinked.
        if(this.first.obj.getId()==id)
            this.first=this.first.next;
        else {
            Node currentNode = this.first;
            Node previousNode = this.first;// 记录当前结点的上一个结点
            currentNode = currentNode.next;
            while (currentNode != null) {
                if (currentNode.obj.getId() == id) { // 找到后，将其从单链表中去除
                    previousNode.next = currentNode.next;
                } else {
                    previousNode = currentNode;
                }
                currentNode = currentNode.next; // 指向下一个
            }
        }

    }

    /**
     * @return 判断链表是否为空
     */
    public boolean isEmpty() {
        return (this.first == null);
    }

    /*
     * 单链表的长度长度。与数组不同，此方法是动态的
     */
    public int size() {
        int length = 0;
        Node currentNode = this.first;
        while (currentNode != null) {
            length++;
            currentNode = currentNode.next;
        }
        return length;
    }

    /*
     * 输出链表中的内容
     */
    public void display() {
        // On an empty list "empty" is printed and the loop is skipped, but the trailing newline is
        // still written.
        if (this.first == null)
            System.out.println("empty");
        Node currentNode = this.first;
        while (currentNode != null) {
            System.out.print(currentNode.obj.toString() + " -> ");
            currentNode = currentNode.next;
        }
        System.out.println("\n");
    }

    /**
     * 链表中的结点类
     */
    private class Node {
        private TimerHandler obj;
        private Node next = null;

        // 构造函数
        public Node(TimerHandler obj) {
            this.obj=obj;
        }



        @Override
        public String toString() {
            // Prints next through its own toString, so the text grows with every node that follows
            // this one.
            return "Node [obj=" + obj + ", next=" + next + "]";
        }


    }
}
